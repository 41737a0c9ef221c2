/*
 * Keeps a foreground service alive. onCreate posts a notification that opens LaunchActivity,
 * promotes the service to the foreground and sets the static started flag. onStartCommand returns
 * START_STICKY so the system recreates the service after killing it, and onDestroy starts it
 * again.
 */
package com.talnemex.iarcarphone3.pushmessage;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.ui.LaunchActivity;

public class RecivePushService extends Service {

	/**
	 * Static so isStarted() can be read without a service instance; it is set in onCreate and not
	 * cleared in onDestroy.
	 */
	static boolean isStarted;
	
	
	String Tag = "RecivePushService";
	
	
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}
	
	public static boolean isStarted(){

		return isStarted;
	}
	
	@Override
	public void onCreate() {

		
		
		super.onCreate();

		Notification notification = new Notification(R.drawable.ic_launcher,
		        "my_service_name",

		        System.currentTimeMillis());
		
		Intent notificationIntent = new Intent(this, LaunchActivity.class);

		PendingIntent p_intent = PendingIntent.getActivity(this,

		    0, notificationIntent,

		    0);

		notification.setLatestEventInfo(this, "MyServiceNotification",

		   "MyServiceNotification is Running!", p_intent);

		

		// Notification id 1 ties this notification to the foreground state, so it stays while the
		// service runs in the foreground.
		startForeground(1,notification);
		
		isStarted = true;

	}

	public void onDestroy() {
		Intent localIntent = new Intent();
        localIntent.setClass(this, RecivePushService.class);
        // Starting the service from its own onDestroy asks the system to create it again right
        // after it is destroyed.
        startService(localIntent);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		initWithApiKey();

		// 抽离的业务方法

		
		
		System.out.println("xxxcccc" + Tag);
		
		// 代表这个service被杀掉的时候，会重启。
		return START_STICKY;
	}

	private void initWithApiKey() {

	}
	
	



}
