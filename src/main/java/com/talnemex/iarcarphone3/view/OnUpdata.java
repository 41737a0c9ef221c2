/*
 * Lazily created singleton that passes string updates to the one registered OnUpdataListener; each
 * setListener call replaces the earlier listener.
 */
package com.talnemex.iarcarphone3.view;

import com.talnemex.iarcarphone3.utils.MLog;

/**
 * 用于更新父Fragment内容类
 * */
public class OnUpdata {
    public OnUpdataListener listener;
    private static OnUpdata instance;
    
    private OnUpdata(){}
    
    public static OnUpdata getInstance(){
        if(instance == null){
            instance = new OnUpdata();
        }
        return instance;
    }
    
    public void setListener(OnUpdataListener listener){
        this.listener = listener;
        MLog.d("OnUpdataListener", "setListener");
    }
    
    /**
     * setListener must be called first: while no listener is registered, listener is null and this
     * call throws NullPointerException.
     */
    public void sendUpdata(String ... strings){
        listener.updata(strings);
    }
    /**
     * 用于更新父Fragment
     * */
    public interface OnUpdataListener{
        public void updata(String ... strings);
    }
    
}
