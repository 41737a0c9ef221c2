/*
 * Handles two broadcasts. The notification-cancelled action resets the unread count for the
 * category named in the "deleFlag" extra to zero through ShowNotification. Boot completion starts
 * RecivePushService. Any other action is only logged.
 */
package com.talnemex.iarcarphone3.pushmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver1 extends BroadcastReceiver {

	public static final String NOTIFICATION_CANCELLED = "com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		System.out.println("BroadcastReceiver" + action);
		if (NOTIFICATION_CANCELLED.equals(action)) {
			// 清空提示num
			String deleFlag = intent.getStringExtra("deleFlag");
			System.out.println("BroadcastReceiver" + deleFlag);
			// A deleFlag matching no known category leaves every counter unchanged.
			ShowNotification.setNewMsgNum(0, deleFlag);

		} else if (action.equals("android.intent.action.BOOT_COMPLETED")) {
			Intent i = new Intent(context, RecivePushService.class);
			context.startService(i);

		}
	}
}
