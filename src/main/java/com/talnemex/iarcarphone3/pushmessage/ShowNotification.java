/*
 * Posts push notifications and counts unread ones per category. The category key is the simple
 * class name of the target activity. setNotification reads and increments that category's static
 * counter to add a "(N条新消息)" suffix to the title, sets a content intent that opens the target
 * activity, and can set a delete intent that broadcasts the category to PushMessageReceiver.
 * setNewMsgNum overwrites a counter, which PushReceiver1 does with 0 when a notification is
 * cleared. Class names outside the eight known ones have no counter.
 */
package com.talnemex.iarcarphone3.pushmessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.application.IarcarApplication;
import com.talnemex.iarcarphone3.application.PushMessageReceiver;

public class ShowNotification {
	public static final String NOTIFICATION_CANCELLED = "com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED";

	/**
	 * Counters are static, so they are shared by all callers and live only as long as the process.
	 */
	private static int questionNewMsgNum = 0;
	private static int electronicNewMsgNum = 0;
	private static int VoltageNewMsgNum = 0;
	private static int WarningNewMsgNum = 0;
	private static int ServiceIntervalNewMsgNum = 0;
	private static int MReservationServiceNewMsgNum = 0;
	private static int MarkNewMsgNum = 0;
	private static int QuestionnaireNewMsgNum = 0;

	private static String className;

	/**
	 * Post-increment returns the count before this notification and then raises it; an unknown
	 * name returns 0 and changes nothing.
	 */
	private static int getNewMsgNum(String className) {

		int newMsgNum = 0;
		if ("OnlineConsultantActivity".equals(className)) {
			// 在线咨询
			newMsgNum = questionNewMsgNum++;

		} else if ("GeofenceOutHisActivity".equals(className)) {
			// 电子栅栏
			newMsgNum = electronicNewMsgNum++;

		} else if ("VoltageWarningActivity".equals(className)) {
			// 低压预警
			newMsgNum = VoltageNewMsgNum++;

		} else if ("WarningActivity".equals(className)) {
			// 故障预警
			newMsgNum = WarningNewMsgNum++;

		} else if ("MaintenanceAlertActivity".equals(className)) {
			// 保养提醒
			newMsgNum = ServiceIntervalNewMsgNum++;

		} else if ("MReservationServiceActivity".equals(className)) {
			// 预约
			newMsgNum = MReservationServiceNewMsgNum++;

		} else if ("MarkActivity".equals(className)) {
			// 评价提醒
			newMsgNum = MarkNewMsgNum++;

		} else if ("QuestionnaireActivity".equals(className)) {
			// 调查问卷提醒
			newMsgNum = QuestionnaireNewMsgNum++;

		}

		return newMsgNum;
	}

	private static String getNewMsgNum2String(String className) {
		String msg = "";
		// Example: the first notification reads 0, so msgnum is 1 and there is no suffix; the next
		// reads 1, giving " (2条新消息)". After a reset to 0 the count starts again without a suffix.
		int msgnum = getNewMsgNum(className) + 1;
		if (msgnum > 1) {
			msg = " (" + msgnum + "条新消息)";
		}
		return msg;
	}

	public static void setNewMsgNum(int newMsgNum, String deleFlag) {
		System.out.println("123456:" + newMsgNum);

		if ("OnlineConsultantActivity".equals(deleFlag)) {
			// 在线咨询
			questionNewMsgNum = newMsgNum;

		} else if ("GeofenceOutHisActivity".equals(deleFlag)) {
			// 电子栅栏
			electronicNewMsgNum = newMsgNum;

		} else if ("VoltageWarningActivity".equals(deleFlag)) {
			// 低压预警
			VoltageNewMsgNum = newMsgNum;

		} else if ("WarningActivity".equals(deleFlag)) {
			// 故障预警
			WarningNewMsgNum = newMsgNum;

		} else if ("MaintenanceAlertActivity".equals(deleFlag)) {
			// 保养提醒
			ServiceIntervalNewMsgNum = newMsgNum;

		} else if ("MReservationServiceActivity".equals(deleFlag)) {
			// 预约
			MReservationServiceNewMsgNum = newMsgNum;

		} else if ("MarkActivity".equals(deleFlag)) {
			// 评价提醒
			MarkNewMsgNum = newMsgNum;

		} else if ("QuestionnaireActivity".equals(deleFlag)) {
			// 调查问卷提醒
			QuestionnaireNewMsgNum = newMsgNum;

		}
	}

	/**
	 * All content intents share request code 1 and one action, so with FLAG_CANCEL_CURRENT a new
	 * notification cancels an earlier pending intent whose Intent matches, such as one with the
	 * same target class.
	 */
	private static PendingIntent getDefalutIntent(Intent intent, int flags,
			@SuppressWarnings("rawtypes") Class toActivity) {

		// 点击消息打开对应的界面
		if (intent == null) {
			intent = new Intent();
		}
		if (toActivity != null) {
			intent.setClass(
					IarcarApplication.getInstance().getApplicationContext(),
					toActivity);
		}
		// Overwrites any action the caller set on the passed intent.
		intent.setAction(NOTIFICATION_CANCELLED);
		intent.putExtra("notification", "readed");
		PendingIntent pendingIntent = PendingIntent
				.getActivity(IarcarApplication.getInstance()
						.getApplicationContext(), 1, intent, flags);
		return pendingIntent;
	}

	private static PendingIntent getDeleteIntetn(int flag, String deleFlag) {

		// 清空提示num;通知被清除时发出广播

		Intent deleteIntent = new Intent();
		// The receiver reads this extra to know which category counter to reset.
		deleteIntent.putExtra("deleFlag", deleFlag);
		deleteIntent.setClass(
				IarcarApplication.getInstance().getApplicationContext(),
				PushMessageReceiver.class);
		deleteIntent.setAction(NOTIFICATION_CANCELLED);
		// 每类通知用各自的请求码，新通知不会取消别类通知的清除意图
		PendingIntent pIntent = PendingIntent.getBroadcast(
				IarcarApplication.getInstance().getApplicationContext(), deleFlag.hashCode(),
				deleteIntent, flag);
		return pIntent;
	}

	public static void setNotification(Intent intent, String ContentTitle,
			String contentText, Class<?> toActivity,
			boolean isListenDele,int ID) {

		// toActivity must not be null, since getSimpleName is called on it directly.
		System.out.println(toActivity.getSimpleName());

		// The static className is overwritten on every call. The counter is incremented even when
		// isListenDele is false, in which case nothing resets it on swipe.
		className = toActivity.getSimpleName();

		// 1.得到NotificationManager
		NotificationManager mNotificationManager = (NotificationManager) IarcarApplication
				.getInstance().getApplicationContext()
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				IarcarApplication.getInstance().getApplicationContext());
		//标题
		mBuilder.setContentTitle(ContentTitle+getNewMsgNum2String(className)); 
		//内容
		mBuilder.setContentText(contentText); 
		//intent	
		mBuilder.setContentIntent(getDefalutIntent(intent,
				PendingIntent.FLAG_CANCEL_CURRENT, toActivity));
		//状态栏显示的内容
		mBuilder.setTicker(contentText);
		mBuilder.setWhen(System.currentTimeMillis());
		//是否自动消除
		mBuilder.setAutoCancel(true);
		//设置声音 ,闪烁，振动
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		//图标
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		
		//如果需要根据 notification 被滑动清除而作一些什么操作的话，那么可以监听这个意图的广播。
		if (isListenDele) {
			// Uses the same className that selected the counter, so clearing this notification
			// resets that category.
			mBuilder.setDeleteIntent(getDeleteIntetn(PendingIntent.FLAG_CANCEL_CURRENT, className));

		}

		// Both branches post with the given id; a later notification with the same id replaces the
		// earlier one.
		if (ID == 0) {
			//消息标示
			mNotificationManager.notify(0, mBuilder.getNotification());
		} else {
			mNotificationManager.notify(ID, mBuilder.getNotification());
		}

	}
}
