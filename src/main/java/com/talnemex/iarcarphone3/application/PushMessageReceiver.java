/*
 * Handles three broadcast actions, each tested on its own. A notification-cancelled broadcast
 * resets the unread count for the screen named in its extra. START_TIME_TICK registers a
 * MyBroadcastReceiver for minute ticks. A push broadcast decodes its JSON payload and branches on
 * messageFlag, either posting a notification through ShowNotification or refreshing an open screen
 * through OnUpdata. Before branching, it restores the logged-in user and the notification switch
 * settings from PreferenceUtils. Each flag uses its own notification id, from 110 to 190. A
 * JSONException or NullPointerException anywhere in push handling is printed and the message is
 * dropped.
 */
package com.talnemex.iarcarphone3.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.adapter.model.NewsInformationBean;
import com.talnemex.iarcarphone3.custom.DialogActivity;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.PushModel;
import com.talnemex.iarcarphone3.model.SwitchBean;
import com.talnemex.iarcarphone3.pushmessage.PushMessInfoModel;
import com.talnemex.iarcarphone3.pushmessage.ShowNotification;
import com.talnemex.iarcarphone3.ui.GeofenceOutHisActivity;
import com.talnemex.iarcarphone3.ui.LoginActivity;
import com.talnemex.iarcarphone3.ui.MReservationServiceActivity;
import com.talnemex.iarcarphone3.ui.MaintenanceAlertActivity;
import com.talnemex.iarcarphone3.ui.MarkActivity;
import com.talnemex.iarcarphone3.ui.NewsDetailActivity;
import com.talnemex.iarcarphone3.ui.OnlineConsultantActivity;
import com.talnemex.iarcarphone3.ui.QuestionnaireActivity;
import com.talnemex.iarcarphone3.ui.WarningActivity;
import com.talnemex.iarcarphone3.utils.MactivityManager;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.talnemex.iarcarphone3.view.OnUpdata;
import com.lidroid.xutils.util.LogUtils;

public class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Only NOTIFICATION_CANCELLED is public; the other two action strings are private to this
     * receiver.
     */
    private final String GE_TUI_ACTION = "com.igexin.sdk.action.GETUI_APP_ID";
    private final String START_TIME_TICK = "com.talnemex.iarcarphone3.START_TIME_TICK";
    public final String NOTIFICATION_CANCELLED = "com.talnemex.iarcarphone3.NOTIFICATION_CANCELLED";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.d("Receiver action:" + action);
        // Called for its effect before the static PreferenceUtils reads below; the returned
        // instance is not kept.
        PreferenceUtils.getInstance(context);
        if (action.equals(NOTIFICATION_CANCELLED)) {

            // The flag names the screen whose counter is cleared, in the same form the push cases
            // pass, such as "WarningActivity".
            String deleFlag = intent.getStringExtra("deleFlag");
            LogUtils.d("NOTIFICATION_CANCELLED:" + deleFlag);

            ShowNotification.setNewMsgNum(0, deleFlag);
        }

        if (action.equals(START_TIME_TICK)) {

            // ACTION_TIME_TICK reaches only receivers registered in code, so each START_TIME_TICK
            // registers a fresh MyBroadcastReceiver on the application context, where it outlives
            // this call.
            IntentFilter mfilter = new IntentFilter(Intent.ACTION_TIME_TICK);
            MyBroadcastReceiver mr = new MyBroadcastReceiver();
            context.getApplicationContext().registerReceiver(mr, mfilter);
        }

        if (action.equals(GE_TUI_ACTION)) {

            // The try covers all decoding, so missing extras, payload fields or nested JSON end up
            // in the catches at the bottom.
            try {
                Bundle bundle = intent.getExtras();
                String appid = bundle.getString("appid");
                // 传递过来的是一个byte数组
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // The stored login JSON becomes the shared LoginUser; loginUser may be null, which
                // the username-checked cases test before comparing.
                String loginText = PreferenceUtils.getStringValue("information", "");
                JSONObject loginObject = JSONObject.parseObject(loginText);
                final LoginUser loginUser = JSONObject.toJavaObject(loginObject, LoginUser.class);
                LoginUser.setLoginUser(loginUser);
                SwitchBean switchBean;
                // A missing or unparsable switch entry falls back to a default SwitchBean, so the
                // isGeofenceOut, isWarning and other gates read its default values.
                try {
                    String switchText = PreferenceUtils.getStringValue("switchBean", "");
                    JSONObject switchOb = JSONObject.parseObject(switchText);
                    switchBean = JSONObject.toJavaObject(switchOb, SwitchBean.class);
                    if (switchBean == null) {
                        switchBean = new SwitchBean();
                    }
                } catch (NullPointerException e) {
                    switchBean = new SwitchBean();
                    e.printStackTrace();
                    LogUtils.e("异常了");
                }


                LogUtils.d("appid:" + appid);
                LogUtils.d("taskid:" + taskid);
                LogUtils.d("messageid" + messageid);

                // A null payload dispatches nothing; otherwise the bytes are decoded with the
                // platform default charset.
                if (payload != null) {
                    String data = new String(payload);
                    LogUtils.e("推送消息:" + data);
                    final PushModel pushModel = JSONObject.parseObject(data, PushModel.class);
                    PushModel.InfomationEntity infomationEntity = pushModel.getInfomation();
                    LogUtils.e("userName:" + pushModel.toString());
                    // The payload is parsed a second time as a raw JSONObject only so case 9 can
                    // read its url field.
                    JSONObject json = JSONObject.parseObject(data);
                    // Flags with no case, such as 7, fall through with no notification.
                    switch (pushModel.getMessageFlag()) {
                        //电子围栏推送标志
                        case 1:
                            // While the history screen is on top, its counter is reset to 0, but
                            // the notification is still posted.
                            if (switchBean.isGeofenceOut()) {
                                if (MactivityManager.getInstance().isTopActivity("com.talnemex.iarcarphone3.ui.GeofenceOutHisActivity")) {
                                    ShowNotification.setNewMsgNum(0, "GeofenceOutHisActivity");
                                }
                                ShowNotification.setNotification(null, infomationEntity.getContent(),
                                        infomationEntity.getContent(), GeofenceOutHisActivity.class, true, 110);
                            }
                            break;

                        //在线咨询推送标志
                        case 2:
                            // With the consultant screen open, its titleId is pushed through
                            // OnUpdata and no notification is posted.
                            if (MactivityManager.getInstance().isTopActivity("com.talnemex.iarcarphone3.ui.OnlineConsultantActivity")) {
                                OnUpdata.getInstance().sendUpdata(infomationEntity.getTitleId());
                                break;
                            }

                            String userName = infomationEntity.getUsername();
                            if (loginUser != null) {
                                // A notification is posted only if the message is addressed to the
                                // logged-in user, and it carries titleId as an extra for the
                                // opened screen; a mismatch only logs both names with their
                                // lengths.
                                if (TextUtils.equals(userName, loginUser.getUsername())) {
                                    Intent pushIntent = new Intent();
                                    pushIntent.putExtra("titleId", infomationEntity.getTitleId());
                                    ShowNotification.setNotification(pushIntent, infomationEntity.getContent(),
                                            infomationEntity.getContent(), OnlineConsultantActivity.class, true, 120);
                                } else {
                                    LogUtils.d("loginUser.getUsername():" + loginUser.getUsername() + ":length:" + loginUser.getUsername().length());
                                    LogUtils.e("userName:" + userName + ":length:" + userName.length());
                                }
                            }
                            break;
                        //报警推送标志
                        case 3:
                            if (switchBean.isWarning()) {
                                // Same pattern as flag 1: the counter is reset while the warning
                                // screen is on top, and the notification is posted regardless.
                                if (MactivityManager.getInstance().isTopActivity("com.talnemex.iarcarphone3.ui.WarningActivity")) {
                                    ShowNotification.setNewMsgNum(0, "WarningActivity");
                                }
                                ShowNotification.setNotification(null, infomationEntity.getContent(),
                                        infomationEntity.getContent(), WarningActivity.class, true, 130);
                            }
                            break;
                        //维保提醒
                        case 4:
                            if (switchBean.isReservation()) {
                                // Unlike flags 1 and 3, the notification is skipped entirely while
                                // the maintenance screen is on top.
                                if (!MactivityManager.getInstance().isTopActivity("com.talnemex.iarcarphone3.ui.MaintenanceAlertActivity")) {
                                    ShowNotification.setNotification(null, infomationEntity.getContent(),
                                            infomationEntity.getContent(), MaintenanceAlertActivity.class, true, 140);
                                }
                            }
                            break;
                        //预约服务审核进度推送标志
                        case 5:
                            // An open reservation screen gets an empty-string refresh instead of a
                            // notification.
                            if (MactivityManager.getInstance().isTopActivity("com.talnemex.iarcarphone3.ui.MReservationServiceActivity")) {
                                OnUpdata.getInstance().sendUpdata("");
                                break;
                            }

                            String reservationUserName = infomationEntity.getUsername();
                            if (loginUser != null) {
                                // Otherwise a notification is posted only when the payload
                                // username matches the logged-in user.
                                if (TextUtils.equals(reservationUserName, loginUser.getUsername())) {
                                    ShowNotification.setNotification(null, infomationEntity.getContent(),
                                            infomationEntity.getContent(), MReservationServiceActivity.class, true, 150);
                                }
                            }
                            break;
                        //标注地址提醒
                        case 6:
                            // Address reminders have no switch gate; they are suppressed only
                            // while MarkActivity is on top.
                            if (!MactivityManager.getInstance().isTopActivity("com.talnemex.iarcarphone3.ui.MarkActivity")) {
                                ShowNotification.setNotification(null, infomationEntity.getContent(),
                                        infomationEntity.getContent(), MarkActivity.class, true, 160);
                            }
                            break;

                        //咨询新闻推送标志
                        case 8:
                            if (switchBean.isNews()) {
                                // The bean is built by parsing the entity's toString() output as
                                // JSON, then given the title and the current date before being
                                // passed under the "data" extra.
                                NewsInformationBean newsBean = JSONObject.parseObject(infomationEntity.toString(), NewsInformationBean.class);
                                newsBean.setNewsTitle(infomationEntity.getTitle());
                                newsBean.setNewsTime(TimeUtils.getSystemDate());
                                Intent newsIntent = new Intent();
                                newsIntent.putExtra("data", newsBean);
                                ShowNotification.setNotification(newsIntent, infomationEntity.getContent(),
                                        infomationEntity.getContent(), NewsDetailActivity.class, true, 180);
                            }
                            break;

                        //问卷调查推送标志
                        case 9:
                            if (switchBean.isQuestionnaire()) {
                                // The url is read from the raw JSON, trimmed, and every literal
                                // "AND" is turned into "&", so "a=1ANDb=2" becomes "a=1&b=2".
                                String URl = json.getJSONObject("infomation").getString("url");
                                URl = URl.trim().replace("AND", "&");
                                // The url travels through PushMessInfoModel rather than the
                                // intent, which is why an empty intent is passed below.
                                PushMessInfoModel.getPushMessInfoModel().setURL(URl);
                                LogUtils.d("推送的URL：" + URl);
                                Intent urlIntent = new Intent();
                                ShowNotification.setNotification(urlIntent, infomationEntity.getContent(),
                                        infomationEntity.getContent(), QuestionnaireActivity.class, true, 190);
                            }
                            break;

                        //账号在别处登录
                        case 10:
                            String savedPassword = PreferenceUtils.getStringValue("password", "");

                            String accountUserName = infomationEntity.getUsername();
                            if (loginUser != null) {
                                // Acts only if the message names the logged-in user and a password
                                // is saved.
                                if (TextUtils.equals(accountUserName, loginUser.getUsername())) {
                                    if (!TextUtils.isEmpty(savedPassword)) {
                                        // A running app gets DialogActivity right away, and
                                        // FLAG_ACTIVITY_NEW_TASK is required because the context
                                        // is a receiver's, not an Activity's; otherwise a
                                        // notification leads to LoginActivity.
                                        if (MactivityManager.getInstance().isAppRunning()) {
                                            Intent dialogIntent = new Intent();
                                            dialogIntent.setClass(context, DialogActivity.class);
                                            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(dialogIntent);
                                        } else {

                                            ShowNotification.setNotification(null, "账号异常", "您的账号存在异常，在别处登录，如不是本人操作，请及时更改密码或者重新登录！",
                                                    LoginActivity.class, true, 170);
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

    }
}
