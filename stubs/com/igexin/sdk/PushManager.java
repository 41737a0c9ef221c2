/*
 * Plain stand-in for the Getui push SDK (com.igexin.sdk.PushManager), written for this project.
 * There is no push service here: initialize() gives this install a client id, getClientid() returns it
 * (null before initialize, as with the SDK before it has registered), turnOnPush() starts it the same way.
 * Push messages reach the app as the SDK's broadcast, sent by a run or a test.
 */
package com.igexin.sdk;

import java.util.UUID;

import android.content.Context;

public class PushManager {

	private static PushManager instance;

	private String clientId;

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public synchronized void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
	}

	/** Hours of the day without notifications: beginHour (0-23) for duration hours (0-23); with no push
	 *  service here only the range is checked. */
	public synchronized boolean setSilentTime(Context context, int beginHour, int duration) {
		return beginHour >= 0 && beginHour <= 23 && duration >= 0 && duration <= 23;
	}

	public synchronized String getClientid(Context context) {
		return clientId;
	}

	public void turnOnPush(Context context) {
		initialize(context);
	}
}
