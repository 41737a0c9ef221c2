/*
 * Lets the user enter a corrected mileage and sends it to the server. The button rejects empty
 * input, then resetMileage uses checkData to require a logged-in user with a device id. It sends
 * that device id, the stored firmwareApi preference and the mileage to the mileage endpoint. The
 * handler parses the JSON reply and, on success, writes the entered mileage into the cached User.
 * Known error codes get specific toasts.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;

/**
 * 重设里程提交给服务器Activity
 */
public class ResetMileageActivity extends BaseActivity {
    private TextView title_text;
    private EditText milageText;
    private Button restBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetmileage_layout);
        initView();
    }

    @Override
    protected void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("里程校准");

        milageText = (EditText) findViewById(R.id.reset_mileage_edit);
        restBtn = (Button) findViewById(R.id.reset_mileage_resetbtn);
        restBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remileage = milageText.getText().toString().trim();
                // Input is trimmed first, so whitespace-only counts as empty; no numeric check is
                // made here.
                if (remileage.isEmpty()) {
                    MToast.show(getApplicationContext(), "请正确校准输入里程");
                } else {
                    resetMileage(remileage);
                }
            }
        });
    }

    private void resetMileage(String remileage) {

        // checkData already shows the matching toast on failure, so nothing more is shown when it
        // returns false.
        if (checkData()) {
            LoginUser loginUser = LoginUser.getLoginUser();
            if (loginUser != null) {
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("deviceId", loginUser.getDeviceId());
                LogUtils.d("里程校准:" + remileage);
                // firmwareApi comes from stored preferences rather than from the login user.
                params.addQueryStringParameter("firmwareApi", PreferenceUtils.getStringValue("firmwareApi", ""));
                params.addQueryStringParameter("mileage", remileage);
                // Uses message code 1, but the handler does not look at msg.what.
                RequestData.activeUser(params, handler, 1, this, RequestData.REQUESTDATA_Mileage, "正在校准...", true);
            }
        }
    }

    /**
     * Returns true only when a login user exists and has a non-empty device id; each failing case
     * shows its own toast and returns false.
     */
    private boolean checkData() {
        boolean flag = false;
        LoginUser loginUser = LoginUser.getLoginUser();
        LogUtils.d("LoginUser:" + loginUser);
        if (loginUser == null) {
            MToast.show(getApplicationContext(), "获取车辆信息失败，请重新登录试试");
        } else if (TextUtils.isEmpty(loginUser.getDeviceId())) {
            MToast.show(getApplicationContext(), "获取设备号失败，请重新登录试试");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * One handler is shared by every request from this screen; replies are handled in arrival
     * order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception, such as a reply that is not JSON or lacks "success" or "error", ends
            // in the catch block's generic failure toast.
            try {
                String result = msg.getData().getString("result");
                LogUtils.d("设置里程：" + result);

                if (result.contains("ConnectTimeoutException")) {
                    MToast.show(ResetMileageActivity.this.getApplicationContext(), "里程校准失败,请检查网络");
                } else if (result.contains("java.net.SocketTimeoutException")) {
                    MToast.show(ResetMileageActivity.this.getApplicationContext(), "里程校准失败,稍后再试!");
                } else if (result != null && result.length() > 0) {
                    JSONObject resultJSONObject = new JSONObject(result);
                    boolean isSuccess = resultJSONObject.getBoolean("success");
                    if (isSuccess) {
                        MToast.show(ResetMileageActivity.this.getApplicationContext(), "里程校准成功\n请在2分钟后查看");
                        // 重置里程实时更新
                        String remileage = milageText.getText().toString().trim();
                        User user = User.getUser();
                        user.setMileage(remileage);
                    } else {
                        int errorCode = resultJSONObject.getInt("error");
                        // Only error codes 2 (server maintenance) and 3 (vehicle offline) have
                        // messages; any other code shows nothing.
                        switch (errorCode) {
                            case 2:
                                MToast.show(ResetMileageActivity.this.getApplicationContext(), "服务器维护中,稍后再试!", 2000);
                                break;
                            case 3:
                                MToast.show(ResetMileageActivity.this.getApplicationContext(), "您的车辆不在线,稍后再试!", 2000);
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                MToast.show(ResetMileageActivity.this.getApplicationContext(), "里程校准失败,稍后再试!");
            }
        }

    };


    @Override
    protected void refresh(String... params) {

    }

    @Override
    protected void skip(Activity act, Class<?> clazz) {

    }
}
