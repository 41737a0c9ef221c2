/*
 * Application subclass that records itself in a static field and gives itself to UormContext in
 * onCreate, before any activity is created.
 */
package com.talnemex.iarcarphone3.application;

import android.app.Application;

import cn.net.melrevik.uorm.context.UormContext;

/**
 * 应用程序入口，保存全局Application实例
 */
public class IarcarApplication extends Application {

	private static IarcarApplication instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static IarcarApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		UormContext.setContext(this);
	}
}
