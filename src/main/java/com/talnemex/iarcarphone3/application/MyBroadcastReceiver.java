/*
 * Each ACTION_TIME_TICK broadcast, which Android sends once a minute, makes sure a push client id
 * is cached in the PushMessInfoModel singleton and uploaded. It then scans the running services
 * for the push SDK's PushService and turns push on through PushManager when that service is not
 * found. Upload state is shared with UpLoadPushID through its static isUpPushId check.
 * PushMessageReceiver registers instances of this receiver at runtime.
 */
package com.talnemex.iarcarphone3.application;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnemex.iarcarphone3.pushmessage.PushMessInfoModel;
import com.talnemex.iarcarphone3.pushmessage.UpLoadPushID;
import com.talnemex.iarcarphone3.utils.MactivityManager;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        // Starts false and becomes true only if the scan below finds the exact PushService class
        // name.
        boolean life = false;
        // Any other action is ignored, so the receiver does nothing unless registered for time
        // ticks.
        if (mIntent.getAction().equals(Intent.ACTION_TIME_TICK)) {

            LogUtils.e(Intent.ACTION_TIME_TICK);

            String cid = PushMessInfoModel.getPushMessInfoModel().getClientId();

            // With no cached id, the SDK is asked for one and its answer is cached even if still
            // empty; both uploads run only when a non-empty id came back.
            if (TextUtils.isEmpty(cid)) {
                cid = PushManager.getInstance().getClientid(
                        IarcarApplication.getInstance());
                PushMessInfoModel.getPushMessInfoModel().setClientId(cid);
                LogUtils.d("pushId is empty");
                if (!TextUtils.isEmpty(cid)) {
                    UpLoadPushID uploadpushid = new UpLoadPushID();
                    uploadpushid.uploadPushId(cid);
                    uploadpushid.uploadPushIdForLogin(cid);
                }
            }

            // Each tick retries the plain upload while UpLoadPushID reports the id as not
            // uploaded, using the cached or freshly fetched cid.
            if (!UpLoadPushID.isUpPushId()) {

                UpLoadPushID uploadpushid = new UpLoadPushID();
                uploadpushid.uploadPushId(cid);

            }
            ActivityManager mAm = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);

            // 获取信息的最大值设置为整型的最大值
            List<ActivityManager.RunningServiceInfo> mList = mAm.getRunningServices(
                    Integer.MAX_VALUE);
            // Names that merely contain "igexin" are only logged; only an exact match sets life.
            for (ActivityManager.RunningServiceInfo service : mList) {
                if (service.service.getClassName().contains("igexin")) {
                    //服务的名字
                    LogUtils.d("getui service" + service.service.getClassName());
                }

                if (("com.igexin.sdk.PushService").equals(service.service.getClassName())) {
                    LogUtils.d("\"com.igexin.sdk.PushService is life...\"");
                    life = true;
                }
            }
            LogUtils.d("推送服务开启状态：" + life);
            // A missing service is restarted on every tick until the scan finds it again.
            if (!life) {
                LogUtils.d("广播开启推送");
                PushManager.getInstance().turnOnPush(IarcarApplication.getInstance());
            }

            LogUtils.e(("running APP:" + MactivityManager.getInstance().isAppRunning()));

        }

    }

}
