/*
 * Reports connectivity from the network that ConnectivityManager marks as active. Both checks go
 * through activeNetwork, which yields null when the service or an active network is missing, and
 * null counts as not connected.
 */
package com.talnemex.iarcarphone3.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetUtils {

	/**
	 * 是否有可用网络
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前是否为wifi连接
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only a connected Wi-Fi network counts; a mobile or other network type returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
