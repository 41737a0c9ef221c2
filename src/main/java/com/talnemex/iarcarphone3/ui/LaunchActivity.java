/*
 * Runs the splash screen: it fades in the launch image, checks the server for a newer app version,
 * and then either offers an update or goes on to log in. The flow is driven through the single
 * Handler, and the message code picks the stage: 2 carries the version-check reply, 4 the
 * auto-login reply and 5 the user-query reply. Each stage ends by starting either the login screen
 * or the home screen and finishing this activity. The update path uses the shared dialog fields
 * and httpHandler to show progress for the APK download and to cancel it, then hands the
 * downloaded file to the system installer. Login data from the server is saved through
 * PreferenceUtils and into the LoginUser and User statics so that later screens can read it.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.trinea.android.common.util.FileUtils;
import cn.trinea.android.common.util.StringUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.application.IarcarApplication;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.model.VersionBean;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.NetUtils;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.RequestDataCallBack;
import com.talnemex.iarcarphone3.utils.RequestDataTools;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.talnemex.iarcarphone3.utils.UpdateManager;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

public class LaunchActivity extends Activity {

    private ImageView launchImg;

    /**
     * The whole startup chain begins when the fade starts, not in onCreate itself, so the version
     * check runs while the image is animating.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            launchImg.setBackgroundResource(R.drawable.launch1);
            autoCheckVersion();

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };
    /**
     * Created on the main thread, so every reply message posted with this handler is processed on
     * the UI thread, and it may touch views and start activities directly.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    analData(msg);
                    break;
                case 4:
                    // Auto-login reply: on success the user record is cached in LoginUser and in
                    // preferences, and a follow-up user query is chained with code 5; on any
                    // failure the login screen is opened.
                    String result = msg.getData().getString("result");
                    LogUtils.d(result);
                    try {
                        JSONObject reObj = JSONObject.parseObject(result);
                        boolean success = reObj.getBoolean("success");
                        if (success) {
                            // The key is spelled "infomation" to match the server reply, and only
                            // the first element of that array is used as the logged-in user.
                            JSONArray array = JSONObject.parseArray(reObj.getString("infomation"));
                            LoginUser loginUser = JSONObject.toJavaObject(array.getJSONObject(0), LoginUser.class);
                            LoginUser.setLoginUser(loginUser);
                            PreferenceUtils.setStringValue("information", array.getJSONObject(0).toJSONString());
                            // Checked against the raw text first, so the cartype and volume
                            // preferences keep their old values when the reply does not mention
                            // them.
                            if (result.contains("cartype")) {
                                JSONObject object = reObj.getJSONObject("cartype");
                                if (object != null) {
                                    PreferenceUtils.setStringValue("cartype", object.toJSONString());
                                    LogUtils.d("Carparameter:" + PreferenceUtils.getStringValue("cartype", ""));
                                }
                            }
                            if (result.contains("volume")) {
                                PreferenceUtils.setStringValue("volume", reObj.getString("volume"));
                            }
                            // deptName is only stored for non-visitor accounts, while userComType
                            // always records the isVisitor flag so that later reads can tell the
                            // two apart.
                            if (!reObj.getBoolean("isVisitor")) {
                                String depetName = reObj
                                        .getString("deptName");
                                PreferenceUtils.setStringValue(
                                        "deptName", depetName);
                            }
                            PreferenceUtils.setBooleanValue("userComType", reObj.getBoolean("isVisitor"));
                            PreferenceUtils.setStringValue("servicenumber", loginUser.getServicenumber());
                            if (!TextUtils.isEmpty(loginUser.getFirmwareApi())) {
                                PreferenceUtils.setStringValue("firmwareApi", loginUser.getFirmwareApi());
                                LogUtils.d("记录固件地址成功：" + loginUser.getFirmwareApi());
                            }
                            // Besides being saved, deviceApi switches the request base address,
                            // and requsetAutoLogin later requires this stored value to start with
                            // "http" before it will try to log in again.
                            if (!TextUtils.isEmpty(loginUser.getDeviceApi())) {
                                PreferenceUtils.setStringValue("deviceApi", loginUser.getDeviceApi());
                                RequestData.setServer(loginUser.getDeviceApi());
                                LogUtils.d("记录API地址成功：" + loginUser.getDeviceApi());
                            }
                            if (!TextUtils.isEmpty(loginUser.getDeviceId())) {
                                PreferenceUtils.setStringValue("deviceId", loginUser.getDeviceId());
                                LogUtils.d("记录设备号成功：" + loginUser.getDeviceId());
                            }
                            if (!TextUtils.isEmpty(loginUser.getId())) {
                                PreferenceUtils.setStringValue("userId", loginUser.getId());
                                LogUtils.d("记录userId成功：" + loginUser.getId());
                            }
                            // Compares the user name saved before this login with the one the
                            // server returned. For example, a stored "abc" and a returned "abc"
                            // give false, while a stored "abc" and a returned "xyz" give true. The
                            // stored "userName" is not overwritten here, so the log lines below
                            // still show the previous name.
                            PreferenceUtils.setFirstLogin(!TextUtils.equals(PreferenceUtils.getStringValue("userName", ""), loginUser.getUsername()));
                            LogUtils.d("记录上次的用户名：" + PreferenceUtils.getStringValue("userName", ""));
                            LogUtils.e("记录本次的用户名：" + loginUser.getUsername());
                            LogUtils.d("记录需不需要首推：" + PreferenceUtils.getBoolValue("userComType", true) + "::::" + !TextUtils.equals(PreferenceUtils.getStringValue("userName", ""), loginUser.getUsername()));
                            PreferenceUtils.setStringValue("userFullName", loginUser.getFullname());
                            PreferenceUtils.setStringValue("userTelephone", loginUser.getTel());
                            // The reply to this query arrives with code 5, and case 5 below then
                            // moves on to the home screen.
                            RequestDataTools.appUserQuery(handler, LaunchActivity.this, 5);
                        } else {
                            // Codes 2 and 3 show the same wrong-credentials message, and any code
                            // other than 1, 2 or 3 is treated as a server connection problem;
                            // every branch ends on the login screen.
                            int errorCode = reObj.getIntValue("error");
                            switch (errorCode) {
                                case 1:
                                    MToast.show(LaunchActivity.this, "设备暂未激活", 2000);
                                    break;
                                case 2:
                                    MToast.show(LaunchActivity.this, "用户名或密码错误", 2000);
                                    break;
                                case 3:
                                    MToast.show(LaunchActivity.this, "用户名或密码错误", 2000);
                                    break;
                                default:
                                    MToast.show(LaunchActivity.this, "连接服务器异常，请稍后再试", 2000);
                                    break;
                            }
                            skip2Login();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        skip2Login();
                        MToast.show(LaunchActivity.this, "连接服务器异常，请稍后再试", 1000);
                    }
                    break;
                case 5:
                    // HomeActivity is started before dealResult runs, but the new activity is only
                    // created after this message returns on the same main thread, so the User info
                    // is already set by the time the new screen runs.
                    skip2Home();
                    dealResult(msg);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Title of the update prompt.
     */
    private String updateMsg = "软件更新";
    /**
     * Handle of the most recent download, from either the APK flow or the document flow. The
     * cancel buttons of both progress dialogs stop whichever transfer was started last.
     */
    private HttpHandler httpHandler;
    private Dialog downloadDialog;
    private static final String savePath = "/sdcard/donen/";
    /**
     * Fixed target path of the APK. downloadApk writes to it and onSuccess passes the same path to
     * installApk.
     */
    private static final String saveFileName = savePath + "iarcarPhone.apk";
    /**
     * Progress dialog shared by the APK and document downloads. Each show method replaces it, and
     * the download callbacks update whichever dialog is current.
     */
    private ProgressDialog dialog;
    /**
     * Downloaded amount in kilobytes, matching the kilobyte maximum set in onLoading.
     */
    private int progress;
    /**
     * Holds the prompt currently on screen, from either showUpdataDialog or showMess, so that its
     * button listeners can dismiss it through this field.
     */
    private Dialog noticeDialog;
    private UpdateManager mUpdateManager;
    private ProgressBar mProgress;
    /**
     * Folder that downloadDocument saves into, with the file name taken from the URL appended.
     */
    public static final String DocumentFile = "/sdcard/donen/" + "/Document/";
    private static String TAG = "HttpDownload-->";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launch_layout);
        // Push setup happens before the preferences are initialised, so it does not depend on
        // anything stored by this screen.
        PushManager.getInstance().initialize(
                IarcarApplication.getInstance());
        PushManager.getInstance().setSilentTime(
                IarcarApplication.getInstance(), 1, 0);

        // Called here, before the animation starts the network chain, so that every handler path
        // that reads or writes preferences finds them ready.
        PreferenceUtils.getInstance(this);
        launchImg = (ImageView) findViewById(R.id.launch_image);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 2 decodes the splash image at half its width and half its height, about
        // a quarter of the pixels, which keeps memory use down.
        opts.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.launch1, opts);
        launchImg.setImageBitmap(bitmap);
        AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);
        anima.setDuration(2000);// 设置动画显示时间
        launchImg.startAnimation(anima);
        // The animation only begins on the next drawn frame, so this listener, attached after
        // startAnimation, still receives onAnimationStart.
        anima.setAnimationListener(animationListener);
        // Resets the version bean before the asynchronous version reply can replace it through
        // setVersionBean.
        VersionBean.initVersionBean();

    }

    /**
     * Common exit after the version check or the update prompt: with a network it tries
     * auto-login, otherwise it shows a toast and opens the login screen.
     */
    private void skip() {
        if (NetUtils.isConnected(LaunchActivity.this)) {
            requsetAutoLogin();
        } else {
            MToast.show(LaunchActivity.this, "网络连接错误，请检查网络..");
            skip2Login();
        }
    }

    /**
     * Auto-login needs three things: the auto-login flag, a stored deviceApi, and that address
     * starting with "http". The address is only saved by an earlier successful login, so on a
     * first run this always falls through to the login screen.
     */
    private void requsetAutoLogin() {
        String apiService = PreferenceUtils.getStringValue("deviceApi", "");
        MLog.d("is AutoLogin：" + PreferenceUtils.isAutoLogin());
        if (PreferenceUtils.isAutoLogin()
                && !"".equals(apiService) && apiService.startsWith("http")) {
            String userName = PreferenceUtils.getStringValue("userName", "");
            String passWord = PreferenceUtils.getStringValue("password", "");
            new RequestDataTools(handler, LaunchActivity.this, 4).login(userName, passWord);
        } else {
            skip2Login();
        }
    }

    /**
     * Sends the installed versionName with code 2, so that analData receives the reply. The psd
     * parameter is the MD5 of the current system date as formatted by TimeUtils, which makes it
     * change from day to day.
     */
    private void autoCheckVersion() {
        String version = getCurrentVersion();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("version", version);
        params.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemDate()));
        RequestData.postData(params, handler, 2, LaunchActivity.this, RequestData.getApkVersionApi, "正在验证用户信息....", true);
    }

    /**
     * Returns an empty string if the package cannot be found, and that empty value is then sent as
     * the version parameter.
     */
    private String getCurrentVersion() {
        String version = "";
        try {
            PackageManager packageManager = getPackageManager();// 获取包管理器
            // 通过当前的包名获取包的信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Parses the user-query reply and sets the User info only when success is true. A malformed
     * reply is logged and otherwise ignored, because the home screen has already been started by
     * the time this runs.
     */
    private void dealResult(Message msg) {
        String result = msg.getData().getString("result");
        LogUtils.d("登录获取数据：" + result);
        try {
            JSONObject reObj = JSONObject.parseObject(result);
            boolean success = reObj.getBoolean("success");
            if (success) {
                User
                    .setInfomation(JSONObject
                        .toJavaObject(
                            JSONObject
                                .parseArray(
                                    reObj
                                        .getString("infomation"))
                                .getJSONObject(0),
                            User.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isClear is sent as false to the login screen. finish removes the splash from the back stack,
     * so pressing Back on the next screen does not return here.
     */
    private void skip2Login() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.putExtra("isClear", false);
        startActivity(intent);
        finish();
    }

    /**
     * Asks for garbage collection and finishes, so the splash bitmap held by this activity can be
     * released.
     */
    private void skip2Home() {
        Intent intent = new Intent(getApplicationContext(),
            HomeActivity.class);
        startActivity(intent);
        System.gc();
        finish();

    }

    /**
     * Each path other than parsing a full reply goes straight to skip(): a connect or socket
     * timeout named in the text, a reply of length one, a reply containing "006", an empty reply,
     * or a JSON parse error. Any other reply is read as a VersionBean and the update prompt is
     * shown.
     */
    private void analData(Message msg) {
        try {
            String result = msg.getData().getString("result");
            MLog.e(result);
            if (result.contains("ConnectTimeoutException")) {// 如果含有此链接超时 自动登录
                skip();
            } else if (result.contains("java.net.SocketTimeoutException")) {// 如果含有此链接获取数据超时 自动登录
                skip();
            } else if (result != null && result.length() > 0) {
                if (result.length() == 1 || result.contains("006")) {
                    skip();
                } else {
                    JSONObject reObj = JSONObject.parseObject(result);
                    VersionBean bean = JSONObject.toJavaObject(reObj, VersionBean.class);
                    VersionBean.setVersionBean(bean);
                    checkUpdateInfo();
                }

            } else {
                skip();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            skip();
        }
    }


    /**
     * Always shows the prompt once a reply has been parsed.
     */
    public void checkUpdateInfo() {
        showUpdataDialog();
    }

    /**
     * Download goes straight to the progress dialog on Wi-Fi and to the mobile-data warning in
     * showMess otherwise. Later skips the update and continues with skip() towards login.
     */
    private void showUpdataDialog() {

        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(LaunchActivity.this);

        dialogBuilder.withTitle(updateMsg)
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withMessage(updateMessage())
                .withMessageColor("#FFFFFF")
                .withIcon(getResources().getDrawable(R.drawable.more_my_lovecar))
                .isCancelableOnTouchOutside(true)
                .withDuration(500)
                .withEffect(Effectstype.Fall)
                .withButton1Text("下    载")
                .withButton2Text("以后再说")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        if (NetUtils.isWifi(LaunchActivity.this)) {
                            showDownloadDialog();
                        } else {
                            showMess("你当前处于移动网络状态，建议您在wifi状态下下载");
                        }
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        skip();
                    }
                });
        // Stored in the field so that both button listeners above can dismiss this dialog.
        noticeDialog = dialogBuilder;
        noticeDialog.show();
    }

    /**
     * Second prompt shown on mobile data: continue starts the download anyway, and cancel
     * continues towards login just like declining the update.
     */
    private void showMess(String message) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(LaunchActivity.this);

        dialogBuilder.withTitle("温馨提醒")
                .withTitleColor("#FFFFFF")
                .withDividerColor("#11000000")
                .withMessage(message)
                .withMessageColor("#FFFFFF")
                .withIcon(getResources().getDrawable(R.drawable.more_my_lovecar))
                .isCancelableOnTouchOutside(true)
                .withDuration(500)
                .withEffect(Effectstype.Fall)
                .withButton1Text("继续下载")
                .withButton2Text("取    消")
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        showDownloadDialog();
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noticeDialog.dismiss();
                        skip();
                    }
                });
        noticeDialog = dialogBuilder;
        noticeDialog.show();
    }


    /**
     * Once the APK download is chosen, this is the only remaining way out: cancelling stops the
     * transfer and calls skip(), while success launches the installer.
     */
    private void showDownloadDialog() {

        LayoutInflater inflater = LayoutInflater.from(LaunchActivity.this);
        View v = inflater.inflate(R.layout.download_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);

        dialog = new ProgressDialog(LaunchActivity.this);
        dialog.setTitle("软件版本更新");

        // The dialog cannot be dismissed with Back, so the cancel button is the only way to leave
        // the download.
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Starts at 100, but the first onLoading call replaces this with the real size in
        // kilobytes.
        dialog.setMax(100);
        dialog.setIndeterminate(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取  消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                httpHandler.cancel();
                skip();
            }
        });
        // Shown before downloadApk starts, so that the dialog field already holds this dialog when
        // the download callbacks update it.
        dialog.show();
        downloadApk();

    }

    /**
     * Same progress dialog as for the APK, titled with the file name. Its cancel button only stops
     * the transfer and keeps the user on this screen.
     */
    private void showDownloadDocument(String title) {
        LayoutInflater inflater = LayoutInflater.from(LaunchActivity.this);
        View v = inflater.inflate(R.layout.download_progress, null);
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        dialog = new ProgressDialog(LaunchActivity.this);
        dialog.setTitle(title);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setIndeterminate(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "取  消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                httpHandler.cancel();
            }
        });
        dialog.show();

    }

    /**
     * Returns false without starting anything unless the path names an existing regular file with
     * at least one byte. NEW_TASK is added because the caller may pass a context that is not an
     * activity.
     */
    public boolean installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
            intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses a default notes line when the server's update content is blank or only whitespace. The
     * regex "\\\\n" matches a literal backslash followed by n, so text like "a\nb" sent as two
     * escaped characters is turned into real line breaks.
     */
    private String updateMessage() {
        StringBuilder sb = new StringBuilder();
        if (StringUtils.isEmpty(VersionBean.getVersionBean().getUpdateContent().trim())) {
            sb.append("1. 修复BUG若干；");
        } else {
            sb.append(VersionBean.getVersionBean().getUpdateContent());
        }
        return sb.toString().replaceAll("\\\\n", "\n");
    }


    /**
     * Downloads the APK from the update host plus the bean's downloadPath to saveFileName,
     * updating the progress dialog and installing the file on success.
     */
    public void downloadApk() {

        HttpUtils http = new HttpUtils();
        httpHandler = http.download(
                "http://update.example:6062/" + VersionBean.getVersionBean().getDownloadPath(),
                saveFileName,
                false,
                true,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        System.out.println(TAG + "下载开始：" + VersionBean.getVersionBean().getDownloadPath());
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        // Sizes are divided by 1024 so they fit in an int. For example, a total of
                        // 5,242,880 bytes gives a maximum of 5120, and a current value of
                        // 2,621,440 bytes gives 2560, so the bar is half full.
                        int max = (int) (total / 1024);
                        dialog.setMax(max);
                        System.out.println(TAG + "正在下载:" + current);
                        progress = (int) (current / 1024);
                        dialog.setProgress(progress);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        System.out.println(TAG + "下载成功:");
                        dialog.dismiss();
                        // The boolean result is not checked, so if the file fails installApk's
                        // checks, the dialog simply closes.
                        installApk(LaunchActivity.this, saveFileName);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(TAG + "下载失败:" + error);
                        // A stale complete file blocks resuming; delete it and retry
                        if (StringUtils.isEquals(msg, "maybe the file has downloaded completely")
                                && FileUtils.deleteFile(saveFileName)) {
                            downloadApk();
                        } else {
                            MToast.show(LaunchActivity.this, "更新失败，请稍后重试!");
                        }


                    }
                });
    }


    /**
     * Saves into DocumentFile under the part of the URL after its last '/'. For example,
     * "files/report.pdf" becomes "report.pdf". If the URL has no '/', lastIndexOf returns -1 and
     * the whole URL is used as the name.
     */
    public void downloadDocument(String url) {
        final String fileName = url.substring(url.lastIndexOf("/") + 1);
        System.out.println(fileName);
        showDownloadDocument(fileName);
        String path = DocumentFile + fileName;
        HttpUtils http = new HttpUtils();
        httpHandler = http.download(url,
                path,
                false,
                true,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        MToast.show(LaunchActivity.this, "开始下载");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        int max = (int) (total / 1024);
                        dialog.setMax(max);
                        System.out.println(TAG + "正在下载:" + current);
                        progress = (int) (current / 1024);
                        // Updates both the inflated bar and the dialog with the same kilobyte
                        // value.
                        mProgress.setProgress(progress);
                        dialog.setProgress(progress);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        System.out.println(TAG + "下载成功:" + responseInfo.contentLength);
                        dialog.dismiss();
                        // A content length of -1 is treated as a failed download: the user is told
                        // and the saved file is deleted.
                        if (responseInfo.contentLength == -1) {
                            MToast.show(LaunchActivity.this, "下载失败,请稍后重试");
                            FileUtils.deleteFile(DocumentFile + fileName);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(TAG + "下载失败:" + error);
                        // The partial file is deleted before the dialog closes, so a failed
                        // document leaves nothing behind in DocumentFile.
                        FileUtils.deleteFile(DocumentFile + fileName);
                        MToast.show(LaunchActivity.this, "下载失败");
                        dialog.dismiss();
                    }
                });
    }

    private void doResult(Message msg) {
        String result = msg.getData().getString("result");
        int timeoutFlag = msg.getData().getInt(RequestDataCallBack.Timeout);
        LogUtils.d("自动登录：" + result);
        switch (timeoutFlag) {
            case RequestDataCallBack.NoTimeout:
                if (result != null && result.length() > 0) {
                    try {
                        LogUtils.d("自动登录：" + result);
                        JSONObject reObj = JSONObject.parseObject(result);
                        boolean success = reObj.getBoolean("success");
                        if (success) {
                            User
                                .setInfomation(JSONObject
                                    .toJavaObject(
                                        JSONObject
                                            .parseArray(
                                                reObj
                                                    .getString("infomation"))
                                            .getJSONObject(0),
                                        User.class));
                            skip2Home();
                        } else {
                            skip2Login();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MToast.show(LaunchActivity.this, "数据异常，请稍后再试", 1000);
                        skip2Login();
                    }
                } else {
                    MToast.show(LaunchActivity.this, "数据异常，请稍后再试", 1000);
                    skip2Login();
                }
                break;
            case RequestDataCallBack.ConnectTimeout:
                MToast.show(LaunchActivity.this, "网络连接超时,请稍后再试");
                skip2Login();
                break;
            case RequestDataCallBack.SocketTimeout:
                MToast.show(LaunchActivity.this, "数据请求超时,稍后再试!");
                finish();
                break;
            default:
                MToast.show(LaunchActivity.this, "数据异常，请稍后再试", 1000);
                break;
        }
    }
}
