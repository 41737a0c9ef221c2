/*
 * Keeps one shared list of activities so they can all be finished together, and asks the system
 * ActivityManager which component is at the top of the foreground task. Activities register
 * through addActivity and unregister through removeActivity. exit finishes every registered
 * activity and empties the list. The single instance is created on the first getInstance call.
 */
package com.talnemex.iarcarphone3.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.talnemex.iarcarphone3.application.IarcarApplication;
import com.lidroid.xutils.util.LogUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 单例模式的activity管理类
 *
 */
public class MactivityManager {
    private List<Activity> activitys = null;  
    private static MactivityManager mActivityManager;
    private final String PACKAGE_NAME = "com.talnemex.iarcarphone3";
     
    private MactivityManager() {  
        activitys = new LinkedList<Activity>();  
    } 
    
    //单例模式中获取唯一的MactivityManager实例   
    public static MactivityManager getInstance() {  
        if(null == mActivityManager) {  
        	mActivityManager = new MactivityManager();  
        }  
        return mActivityManager;  
    }  
     //添加Activity到容器中   
    public void addActivity(Activity activity) {  
    	//防止重复添加同一个Activity
    	if (activitys != null && activitys.size() > 0) {  
    		// The contains check keeps one entry per activity instance. An empty list skips the
    		// check because it cannot hold a duplicate.
    		if(!activitys.contains(activity))
    			activitys.add(activity);  
    	} else {
    		activitys.add(activity);  
    	}
    }  
     //从容器中移除已销毁的Activity   
    public void removeActivity(Activity activity) {  
    	activitys.remove(activity);  
    }  
  //遍历所有Activity并finish   
    public void exit() {  
    	if (null != activitys && activitys.size() > 0) {
    		MLog.e("注销activity", activitys.size() + "");
    		for (Activity activity : activitys) {  
    			MLog.e("注销activity", activity + "");
    			activity.finish();  
    		}
    	}
		// The list is cleared right after the loop because finish() does not destroy the
		// activities at once, so any removeActivity calls arrive later.
		activitys.clear();
    } 
    
    
    public boolean isAppRunning() {
		ActivityManager am = (ActivityManager) IarcarApplication.getInstance().getSystemService(
																Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
		String cmpNameTemp = null;
		
		if (null != taskInfoList) {
			// getRunningTasks(1) returns at most the foreground task. Its component string has the
			// form ComponentInfo{package/class}, so the return value is a substring match on the
			// package name.
			cmpNameTemp = taskInfoList.get(0).topActivity.toString();
			LogUtils.d("Currently running APP is " + cmpNameTemp);
		}
		
		int Size = taskInfoList.size();
		for (int i = 0; i < Size; i++) { 
			LogUtils.e("Back running APP is " + taskInfoList.get(i).toString());
		}
		return (null == cmpNameTemp) ? false : cmpNameTemp.contains(PACKAGE_NAME);
	}
    
    /**
     * 判断指定名称的组件是否在最顶端
     * 
     * @return
     */
	public boolean isTopActivity(String cmdName) {
		ActivityManager am = (ActivityManager) IarcarApplication.getInstance().getSystemService(
				Context.ACTIVITY_SERVICE);
		// 获得当前运行的task
		List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
		String cmpNameTemp = null;

		if (null != taskInfoList) {
			cmpNameTemp = taskInfoList.get(0).topActivity.toString();

			LogUtils.d(cmpNameTemp + " is iarcar currently running at the top of the stack");
		}

		// This is a substring match, so cmdName may be a full class name or any part of it. For
		// example "MainActivity" matches any top component whose name contains it.
		return (null == cmpNameTemp) ? false : cmpNameTemp.contains(cmdName);
	}
}
