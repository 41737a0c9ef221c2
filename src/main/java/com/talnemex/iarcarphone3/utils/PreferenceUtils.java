/*
 * Wraps one SharedPreferences file, gome_prefs, in static getters and setters for login, first-run
 * and device-id values. getInstance(Context) must run once before any other method, because only
 * it fills the static prefs and editor that the rest use. Later calls ignore their context and
 * return the cached instance. Every setter commits synchronously through the one shared editor.
 */
package com.talnemex.iarcarphone3.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;

	public static SharedPreferences getInstance(Context ctx) {
		if (prefs == null) {
			// 创建配置文件的时候指定MODE_MULTI_PROCESS
			prefs = ctx.getSharedPreferences("gome_prefs",
					Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

			editor = prefs.edit();
		}
		return prefs;
	}

	public static void clearPreference() {
		// Removes every key in the file, deviceId included. clearData, by contrast, only resets
		// auto login.
		editor.clear();
		editor.commit();
	}

	public static boolean getBoolValue(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public static String getStringValue(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public static void setBooleanValue(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setStringValue(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Keys and values are paired by index and written in one commit. The value array must be at
	 * least as long as the key array.
	 */
	public static void setStringValue(String[] key, String[] value) {
		for (int i = 0; i < key.length; i++) {
			editor.putString(key[i], value[i]);
		}
		editor.commit();
	}

	public static boolean isFirstLogin() {
		return getBoolValue("isFirstLogin", true);
	}

	public static boolean isFirstSave() {
		// Reads the key isFirsSave, the same string setFirstSave writes. Changing the spelling in
		// only one of them would lose the stored value.
		return getBoolValue("isFirsSave", true);
	}

	public static boolean isAutoLogin() {
		return getBoolValue("isAutoLogin", false);
	}
	
	public static void setFirstSave(boolean isFirstSave) {
		setBooleanValue("isFirsSave", isFirstSave);
	}

	public static void setFirstLogin(boolean isFirstLogin) {
		setBooleanValue("isFirstLogin", isFirstLogin);
	}

	public static void setAutoLogin(boolean isAutoLogin) {
		setBooleanValue("isAutoLogin", isAutoLogin);
	}

	public static void setDeviceId(String deviceId) {
		setStringValue("deviceId", deviceId);
	}

	public static String getDeviceId() {
		return getStringValue("deviceId", "");
	}

	// 清除自动登录信息，默认不自动登录
	public static void clearData() {
		setBooleanValue("isAutoLogin", false);
	}
	
	public static boolean isFirstRun() {
		return getBoolValue("isFirstRun", true);
	}
	
	public static void setFirstRun(boolean isFirstRun) {
		setBooleanValue("isFirstRun", isFirstRun);
	}
	
	public static boolean isFirstUse() {
		return getBoolValue("isFirstUse", true);
	}
	
	public static void setFirstUse(boolean isFirstUse) {
		setBooleanValue("isFirstUse", isFirstUse);
	}
}
