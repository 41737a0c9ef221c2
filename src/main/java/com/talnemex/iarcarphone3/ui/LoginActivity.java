/*
 * Shows the login screen, checks the typed account and password, and sends a login request whose
 * reply arrives on the handler as message code 4. On success the handler stores the user record
 * and related fields from the JSON reply in preferences and in the LoginUser holder. It then
 * requests the home-page data with code 5, and that reply opens HomeActivity and sets the User
 * info. The auto-login choice toggled by the checkbox row is saved only after a successful login.
 * onCreate clears the saved auto-login flag unless the starting intent passes isClear=false.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.RequestDataTools;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    // #######################定义#############################
    private final String TAG = "【LoginActivity】";
    private EditText userNameView;
    private EditText passwordView;
    private Button loginButton = null;
    private RelativeLayout autocheck;
    private ImageView autocheckimg;
    private Context context;
    /**
     * Toggled by the autocheck row and starts unchecked; it is written to preferences only in the
     * success path of case 4, so toggling it without logging in changes nothing stored.
     */
    private boolean isAutoLogin = false;
    public static LoginActivity instanc;
    private ProgressDialog mDialog;
    private String userName;
    private String passWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        addActivity(this);
        initView();
        // The default is true, so any start without this extra turns the saved auto-login off; a
        // caller must pass isClear=false to keep it.
        boolean isClear = getIntent().getBooleanExtra("isClear", true);
        if (isClear) {
            PreferenceUtils.setAutoLogin(false);
        }
    }


    @Override
    protected void initView() {
        // The handler's toasts use this context, so it must be set before any request can be sent;
        // onCreate calls initView before a click is possible.
        this.context = this;
        loginButton = (Button) findViewById(R.id.loginButton);
        autocheck = (RelativeLayout) findViewById(R.id.autocheck);
        autocheckimg = (ImageView) findViewById(R.id.autocheckImg);
        autocheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag and swaps the checkbox image together, so the picture always
                // matches isAutoLogin.
                if (isAutoLogin) {
                    isAutoLogin = false;
                    autocheckimg.setImageResource(R.drawable.checkbox_normal);
                } else {
                    isAutoLogin = true;
                    autocheckimg.setImageResource(R.drawable.checkbox_pressed);
                }
                LogUtils.d("isAutoLogin:" + isAutoLogin);
            }
        });
        userNameView = (EditText) findViewById(R.id.username);
        passwordView = (EditText) findViewById(R.id.password);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmit();
            }
        });


    }

    // #######点击登录提交#################

    /**
     * 提交验证信息
     */
    private void doSubmit() {
        // Both inputs are trimmed, so input made only of spaces counts as empty and shows a prompt
        // instead of sending a request.
        userName = userNameView.getText().toString().trim();
        passWord = passwordView.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            MToast.show(context, "请输入登录账号");
        } else if (TextUtils.isEmpty(passWord)) {
            MToast.show(context, "请输入密码");
        } else {
            // The password is hashed with MD5Security.md5 before sending, and the 4 passed here is
            // the message code the reply comes back with, handled by case 4 below.
            new RequestDataTools(handler, this, 4).login(userName, MD5Security.md5(passWord));
        }
    }

    // ##########接口请求#################

    /**
     * 用户登录接口
     */

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1 and 2 are failures shown as toasts, 4 is the login reply, and 5 is the
            // home-page reply requested at the end of case 4; any other code is ignored.
            switch (msg.what) {
                case 1:
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
                    MToast.show(getApplicationContext(), "登录账号或密码错误");
                    break;
                case 2:
                    if (mDialog != null) {
                        mDialog.cancel();
                    }
                    MToast.show(getApplicationContext(), "URL验证失败,请重新设置网络");
                    break;
                case 4:
                    // The reply body is read from the "result" key of the message's data bundle.
                    String result = msg.getData().getString("result");
                    LogUtils.d(result);
                    try {
                        JSONObject reObj = JSONObject.parseObject(result);
                        boolean success = reObj.getBoolean("success");
                        if (success) {
                            // "infomation" holds a JSON array as text; only its first element is
                            // used, both as the LoginUser object and as the raw JSON saved under
                            // "information".
                            JSONArray array = JSONObject.parseArray(reObj.getString("infomation"));
                            LoginUser loginUser = JSONObject.toJavaObject(array.getJSONObject(0), LoginUser.class);
                            LoginUser.setLoginUser(loginUser);

                            //存储个人信息
                            PreferenceUtils.setStringValue("information", array.getJSONObject(0).toJSONString());

                            //存储车辆参数
                            if (result.contains("cartype")) {
                                // The raw text is checked for the key before reading it, and the
                                // object is still checked for null before it is saved.
                                JSONObject object = reObj.getJSONObject("cartype");
                                if (object != null) {
                                    PreferenceUtils.setStringValue("cartype", object.toJSONString());
                                    LogUtils.d("Carparameter:" + PreferenceUtils.getStringValue("cartype", ""));
                                }
                            }
                            if (result.contains("volume")) {
                                PreferenceUtils.setStringValue("volume", reObj.getString("volume"));
                            }
                            // The department name is saved only for non-visitor accounts, while
                            // the isVisitor value itself is saved as userComType for every
                            // account.
                            if (!reObj.getBoolean("isVisitor")){
                                String depetName = reObj.getString("deptName");
                                PreferenceUtils.setStringValue("deptName",depetName);
                            }
                            PreferenceUtils.setBooleanValue("userComType",reObj.getBoolean("isVisitor"));
                            PreferenceUtils.setStringValue("servicenumber", loginUser.getServicenumber());
                            if (!TextUtils.isEmpty(loginUser.getFirmwareApi())) {
                                PreferenceUtils.setStringValue("firmwareApi", loginUser.getFirmwareApi());
                                MLog.d(TAG, "记录固件地址成功：" + loginUser.getFirmwareApi());
                            }
                            if (!TextUtils.isEmpty(loginUser.getDeviceApi())) {
                                PreferenceUtils.setStringValue("deviceApi", loginUser.getDeviceApi());
                                // Besides being saved, the device API address becomes the server
                                // that RequestData uses for later requests.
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
                            // Compares the previously saved userName with this login before
                            // insertData overwrites it, so the order matters; for example saved
                            // "a" and new "b" gives true, saved "b" and new "b" gives false, and
                            // no saved name also gives true.
                            PreferenceUtils.setFirstLogin(!TextUtils.equals(PreferenceUtils.getStringValue("userName", ""),loginUser.getUsername()));
                            LogUtils.d("记录上次的登录账号："+ PreferenceUtils.getStringValue("userName", ""));
                            LogUtils.e("记录本次的登录账号："+ loginUser.getUsername());
                            LogUtils.d("记录需不需要首推："+PreferenceUtils.getBoolValue("userComType",true) + "::::" + !TextUtils.equals(PreferenceUtils.getStringValue("userName",""),loginUser.getUsername()));
                            // The credentials saved are the ones in the server reply, not the
                            // typed ones, and only when both are non-empty.
                            if (!TextUtils.isEmpty(loginUser.getUsername()) && !TextUtils.isEmpty(loginUser.getUserpassword())) {
                                insertData(loginUser.getUsername(), loginUser.getUserpassword());
                            }
                            // Name and telephone are saved unconditionally, then the auto-login
                            // choice, and then the home-page query is sent with code 5 so case 5
                            // continues the flow.
                            PreferenceUtils.setStringValue("userFullName", loginUser.getFullname());
                            PreferenceUtils.setStringValue("userTelephone", loginUser.getTel());
                            // 自动登录
                            PreferenceUtils.setAutoLogin(isAutoLogin);
                            // 获取APP 首页信息
                            RequestDataTools.appUserQuery(handler, context, 5);
                        } else {
                            // getIntValue gives 0 when "error" is absent, which falls to the
                            // default message; codes 2 and 3 show the same text.
                            int errorCode = reObj.getIntValue("error");
                            switch (errorCode) {
                                case 1:
                                    MToast.show(context, "设备暂未激活", 2000);
                                    break;
                                case 2:
                                    MToast.show(context, "登录账号或密码错误", 2000);
                                    break;
                                case 3:
                                    MToast.show(context, "登录账号或密码错误", 2000);
                                    break;
                                default:
                                    MToast.show(context, "连接服务器异常，请稍后再试", 2000);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply shows a generic server-error toast instead of ending
                        // the flow with an exception.
                        e.printStackTrace();
                        MToast.show(context, "连接服务器异常，请稍后再试", 1000);
                    }
                    break;
                case 5:
                    // skip starts HomeActivity and finishes this activity; dealResult then still
                    // runs on the same message to set the User info.
                    skip(LoginActivity.this,HomeActivity.class);
                    dealResult(msg);
                    break;
            }
        }

    };

    /**
     * 获取首页数据
     */
    private void appUserQuery() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("deviceId", PreferenceUtils.getStringValue("deviceId", ""));
        RequestData.postData(params, handler, 5, context, RequestData.DataLoginServer, "正在获取数据....", true);
    }

    /**
     * 获取首页数据后对结果的处理
     *
     * @param msg 结果Msg对象
     */
    private void dealResult(Message msg) {
        // Parsed the same way as the login reply, with the first element of "infomation" becoming
        // the User info; a false success leaves the User info as it was, and parse errors are only
        // printed.
        String result = msg.getData().getString("result");
        LogUtils.d("登录获取数据："+result);
        try {
            JSONObject reObj = JSONObject.parseObject(result);
            boolean success = reObj.getBoolean("success");
            if (success) {
                JSONArray array = JSONObject.parseArray(reObj.getString("infomation"));
                User.setInfomation(JSONObject.toJavaObject(array.getJSONObject(0), User.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void insertData(String userName, String passWord) {
        LogUtils.d("记录登录账号和密码成功：" + userName);
        PreferenceUtils.setStringValue("userName", userName);
        PreferenceUtils.setStringValue("password", passWord);
    }

    @Override
    protected void refresh(String... params) {

    }

    @Override
    protected void skip(Activity act, Class<?> cls) {
        // This activity is finished after the target starts, so pressing back in the target does
        // not return to the login screen.
        Intent intent = new Intent();
        intent.setClass(act, cls);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to doubleClick2Exit instead of the default finish.
        doubleClick2Exit(this);
    }

    // ######################按钮点击事件############################

    public void read(View view) {
        // read, register and resetpassword have the public (View) signature that a layout onClick
        // attribute needs, and each opens its screen without finishing login.
        Intent intent = new Intent(this, SoftwareProtocol.class);
        startActivity(intent);
    }

    public void register(View view) {
        Intent intent = new Intent(this, RegisterCheckVin.class);
        startActivity(intent);
    }

    public void resetpassword(View view) {
        Intent intent = new Intent(this, ReSetPasswordActivity.class);
        startActivity(intent);
    }

}
