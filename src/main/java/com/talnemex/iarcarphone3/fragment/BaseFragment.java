/*
 * Base for these fragments, requiring each subclass to implement initView and skip.
 */
package com.talnemex.iarcarphone3.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	protected abstract void skip(Activity act,Class<?> cls);//跳转界面方法
	
	protected abstract void initView();//初始化view
}
