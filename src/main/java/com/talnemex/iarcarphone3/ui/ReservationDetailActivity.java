/*
 * Shows one reservation passed in as a serializable OrderTable and lets the user cancel it.
 * onCreate reads the order before initView binds the views, and initView then calls initData to
 * fill the labels and set the cancel button's state. Pressing cancel opens a confirmation dialog,
 * and confirming posts the order id plus an MD5 signature to the abolish-order endpoint.
 * dealHandler turns the reply into a toast. On success it also sets a static result flag and
 * closes the screen two seconds later.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.model.OrderTable;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.lidroid.xutils.http.RequestParams;

public class ReservationDetailActivity extends BaseActivity
{

    // header
    private TextView title_text;

    private TextView carNum;
    private TextView serviceType, serviceResult;
    private TextView serviceCreatTime;
    private TextView serviceDescribe;
    private TextView serviceTimeTextView;

    private RelativeLayout serviceReasonLayout;

    private View lineview;
    private TextView serviceReason;

    private Dialog noticeDialog;

    /**
     * Set once in onCreate and read by every later method, so it must be assigned before initView
     * runs.
     */
    private OrderTable rsBean;

    private Button cancle_button;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_detail_layout);
        // The extra must be stored under the key "bean" and hold an OrderTable; the next line and
        // all view setup dereference it straight away.
        rsBean = (OrderTable) getIntent().getSerializableExtra("bean");
        System.out.println("预约详细：" + rsBean.toString());
        // initView ends by calling initData, so the views are always bound before any text is
        // written into them.
        initView();
    }

    @Override
    protected void initView()
    {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("预约详细");
        carNum = (TextView) findViewById(R.id.car_num);

        serviceType = (TextView) findViewById(R.id.service_type_text);

        serviceResult = (TextView) findViewById(R.id.service_result);

        serviceTimeTextView = (TextView) findViewById(R.id.service_time_text);

        serviceCreatTime = (TextView) findViewById(R.id.service_creattime_text);

        serviceDescribe = (TextView) findViewById(R.id.service_describe_text);

        cancle_button = (Button) findViewById(R.id.reservation_cancle);
        cancle_button.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // State 5 is the user-cancelled state in initData's mapping; such orders get a
                // toast instead of the confirmation dialog.
                if (rsBean.getOrderState() != 5)
                {
                    String systemTime = TimeUtils.getSystemDate();
                    String TimeStr = rsBean.getOrderCreateTime();
                    int day = TimeUtils.compareDate(systemTime, TimeStr);
                    System.out.println("时间:" + day);
                    showConfirm();
                }
                else
                {
                    MToast.show(context, "该条预约不能取消...");
                }
            }
        });

        initData();
    }

    /**
     * 判断是否取消预约
     */
    private void showConfirm()
    {

        // The builder is kept in noticeDialog at the end of this method so both button listeners
        // can dismiss the same instance.
        NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder.withTitle("取消预约");
        dialogBuilder.withTitleColor("#FFFFFF");
        dialogBuilder.withDividerColor("#11000000");
        dialogBuilder.withMessage("本操作将取消提交的预约\n确认取消预约吗?");
        dialogBuilder.withMessageColor("#FFFFFF");
        dialogBuilder.withIcon(getResources().getDrawable(R.drawable.more_my_lovecar));
        dialogBuilder.isCancelableOnTouchOutside(true);
        dialogBuilder.withDuration(500);
        dialogBuilder.withEffect(Effectstype.Fall);

        dialogBuilder.withButton1Text("确    认");
        dialogBuilder.withButton2Text("取    消");

        dialogBuilder.setButton1Click(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                RequestParams params = new RequestParams();

                params.addQueryStringParameter("id", rsBean.getId());
                // The signature is the MD5 of the order id concatenated with the current date
                // string from TimeUtils.getSystemDate, so it changes whenever that formatted date
                // changes.
                params.addQueryStringParameter("psd", MD5Security.md5(rsBean.getId() + TimeUtils.getSystemDate()));
                // Message code 0 matches the only case dealHandler handles; a new handler is
                // created for each request.
                RequestData.postData(params, new dealHandler(), 0,
                        ReservationDetailActivity.this, RequestData.abolishOrder, "正在处理...", true);
                // The dialog closes as soon as the request is queued; the outcome is reported
                // later by dealHandler.
                noticeDialog.dismiss();
            }
        });

        dialogBuilder.setButton2Click(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                noticeDialog.dismiss();
            }
        });
        // The builder is assigned to a Dialog field, so NiftyDialogBuilder is a Dialog subclass
        // and show/dismiss act on the builder itself.
        noticeDialog = dialogBuilder;

        noticeDialog.show();
    }

    private void initData()
    {
        String type = "";
        // Type 1 is maintenance, 2 is repair and 3 is both; any other code leaves the label empty.
        switch (rsBean.getOrderType())
        {
            case 1:
                type = "保养";
                break;
            case 2:
                type = "维修";
                break;
            case 3:
                type = "保养、维修";
                break;


            default:
                break;
        }

        String result = "";
        // State 1 is pending, 2 is accepted and 5 is cancelled by the user; every other value
        // counts as failed and shows the reason panel only when a reason is present.
        switch (rsBean.getOrderState())
        {
            case 1: // 未处理状态
                result = "未处理";
                break;
            case 2:// 已处理状态
                result = "预约成功";
                break;
            case 5:
                result = "用户已取消";
                break;
            default:
                result = "预约失败";
                if (!TextUtils.isEmpty(rsBean.getReason()))
                {
                    // 如果预约状态：预约失败，原因不为空，显示失败原因界面，并填入原因
                    showFailReasonView();
                }
                break;
        }

        carNum.setText(rsBean.getPlateNumber());
        serviceType.setText(type);
        serviceResult.setText(result);
        serviceTimeTextView.setText(rsBean.getOrderTime()); // 预约时间
        serviceCreatTime.setText(rsBean.getOrderCreateTime()); // 创建时间
        serviceDescribe.setText(rsBean.getOrderDescribe()); // 问题描述

        String systemTime = TimeUtils.getSystemDate();
        String TimeStr = rsBean.getOrderTime();
        TimeUtils.compareDate(systemTime, TimeStr);

        // Only a pending order gets a clickable cancel label; every other state shows a disabled
        // "already accepted" text.
        if (rsBean.getOrderState() == 1)
        {
            cancle_button.setText("取消预约");
            cancle_button.setClickable(true);
        }
        else
        {
            cancle_button.setText("您的预约已受理不能取消");
            cancle_button.setClickable(false);
        }
        // Cancelled orders hide the button entirely, which overrides the disabled label set just
        // above.
        if (rsBean.getOrderState() == 5)
        {
            cancle_button.setVisibility(View.GONE);
        }
        else
        {
            cancle_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the reason panel and its divider only when needed, makes both visible and fills in
     * the order's reason.
     */
    private void showFailReasonView()
    {
        serviceReasonLayout = (RelativeLayout) findViewById(R.id.service_reason_layout);
        serviceReasonLayout.setVisibility(View.VISIBLE);
        lineview = findViewById(R.id.lineview);
        lineview.setVisibility(View.VISIBLE);
        serviceReason = (TextView) findViewById(R.id.service_reason);
        serviceReason.setText(rsBean.getReason());
    }

    /**
     * Inner handler holding the activity, so it can show toasts and call finish on it.
     */
    class dealHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            // 在这里处理接收到的消息
            switch (msg.what)
            {
                case 0:
                    // 没有结果时按空串处理
                    String result = msg.getData().getString("result", "");
                    MLog.e(result);

                    // Network errors arrive as exception text inside the result string, so they
                    // are told apart by substring: a connect timeout points to the network, a
                    // socket timeout asks the user to retry.
                    if (result.contains("ConnectTimeoutException"))
                    {
                        MToast.show(ReservationDetailActivity.this, "请求数据失败,请检查网络");
                    }
                    else if (result.contains("java.net.SocketTimeoutException"))
                    {
                        MToast.show(ReservationDetailActivity.this, "请求数据失败,稍后再试!");
                    }
                    else if (result != null && result.length() > 0)
                    {
                        System.out.println("取消预约：" + msg.getData().getString("result"));
                        // Success is detected by the substring "true" anywhere in the reply, not
                        // by parsing it.
                        if (result.contains("true"))
                        {
                            MToast.show(ReservationDetailActivity.this, "预约取消成功");
                            // Sets the shared static flag to 1 before this screen closes, so code
                            // that checks it afterwards sees that a cancellation happened.
                            ResultCode.resultCode = 1;
                            // The 2000 ms delay leaves the success toast visible before the
                            // activity finishes.
                            postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    finish();
                                }
                            }, 2000);
                        }
                        else
                        {
                            MToast.show(ReservationDetailActivity.this, "预约取消失败，请稍后再试");
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Empty implementations of BaseActivity's hooks; this screen does not use them.
     */
    @Override
    protected void refresh(String... params)
    {

    }

    @Override
    protected void skip(Activity act, Class<?> clazz)
    {

    }
}
