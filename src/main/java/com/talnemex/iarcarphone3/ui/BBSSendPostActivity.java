/*
 * Collects a post title, body text and images picked in a multi-image selector, then submits them
 * to one of three forum endpoints chosen by the "requestCode" intent extra. Images return in
 * onActivityResult, replace the list the grid adapter shows, and are Base64-encoded and joined
 * with "&" only after checkData passes. The server reply arrives on the handler under what code 5.
 * On a true "success" flag it shows a toast, stores the result in the shared ResultCode field and
 * closes the page two seconds later. finish reports result code 20 to the caller whatever the
 * outcome.
 */
package com.talnemex.iarcarphone3.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.BBSImageGridAdapter;
import com.talnemex.iarcarphone3.adapter.model.BBSImageBean;
import com.talnemex.iarcarphone3.adapter.model.BBSSuggestProductEntity;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.ImageUtil;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 发表帖子页面
 */
public class BBSSendPostActivity extends BaseActivity
{
    private GridView mThumGridView; // 图片列表
    private Button sendBtn; // 发表按钮

    private TextView sendTitleView; // 发表帖子标题
    private TextView sendContentView; // 帖子内容

    /**
     * Backing list for the thumbnail grid. onActivityResult replaces its whole content with each
     * new selection, and sendPost encodes every entry in list order.
     */
    private List<BBSImageBean> mImages = new ArrayList<BBSImageBean>(); // 被选择的图片的路径
    private BBSImageGridAdapter mImageAdapter;

    /**
     * Starts at 0 and becomes RESULT_FIRST_USER only after the server reports success; the handler
     * then copies it into ResultCode.resultCode.
     */
    private int resultCode = 0; // 发表状态码 0 失败 1 成功

    /**
     * Taken from the "requestCode" extra, default 0. In sendPost, 0, 1 and 2 select the roast,
     * suggest and post endpoints; any other value builds the parameters but sends nothing.
     */
    private int mRequestCode = 0;

    /**
     * onActivityResult matches this code to recognise replies from the image selector.
     */
    private final int REQUEST_IMAGE = 1; // 图片选择请求码

    /**
     * Parcelable "data" extra. It is read only when mRequestCode is 2, where its id becomes the
     * projectId parameter.
     */
    private BBSSuggestProductEntity productEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_sendpost);
        this.productEntity = getIntent().getParcelableExtra("data");
        mRequestCode = getIntent().getIntExtra("requestCode", 0);

        initView();
    }

    @Override
    protected void initView()
    {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("发布帖子");

        // 初始化图片相关
        mThumGridView = (GridView) findViewById(R.id.bbs_send_thumbnail_gridView);
        mImageAdapter = new BBSImageGridAdapter(this, true);
        // 设置滚动监听
        mThumGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int state) {
                Picasso picasso = Picasso.with(BBSSendPostActivity.this);

                // Requests tagged with this activity resume while the grid is idle or being
                // dragged, and pause during a fling, so images are not fetched for cells that are
                // flying past.
                if (state == SCROLL_STATE_IDLE || state == SCROLL_STATE_TOUCH_SCROLL)
                {
                    picasso.resumeTag(BBSSendPostActivity.this);
                } else {
                    picasso.pauseTag(BBSSendPostActivity.this);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mThumGridView.setAdapter(mImageAdapter);
        // 设置大小
        mThumGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout()
            {
                // 计算宽
                final int gridViewWidth = mThumGridView.getWidth();  // 总宽度
                // The size has to be computed in a layout callback, because the grid's width is
                // still 0 until it has been laid out.
                final int gridViewHeight = mThumGridView.getHeight(); // 总高度

                final int desireWidth = getResources().getDimensionPixelOffset(R.dimen.image_size);
                final int numCount = gridViewWidth / desireWidth;
                final int columnSpace = getResources().getDimensionPixelOffset(R.dimen.space_size);
                // 固定4列
                final int levelSize = (gridViewWidth - columnSpace * 3) / 4;

                mImageAdapter.setItemSize(levelSize);

                // The listener removes itself after the first pass so later layouts do not
                // recompute the size. Below API 16 the older method name has to be used.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mThumGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mThumGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        mThumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clicks are handled only while the adapter reports it is in add-more mode.
                if (mImageAdapter.isChoseMore())
                {
                    LogUtils.d("gridView 点击item" + position);

                    // The cell at the index equal to the image count sits after the last image.
                    // With three images, position 3 opens the selector and positions 0 to 2 only
                    // log.
                    if (position == mImages.size())
                    { // 打开图片选择器页面
                        Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                        // 是否显示调用相机拍照
                        intent.putExtra("show_camera", true);
                        // 最大图片选择数量
                        intent.putExtra("max_select_count", 9);
                        // 设置模式：多选
                        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);

                        // The chosen paths come back through onActivityResult under REQUEST_IMAGE.
                        startActivityForResult(intent, REQUEST_IMAGE);
                    } else {
                        LogUtils.e("ID" + view.getId());
                    }
                }

            }
        });

        this.sendBtn = (Button) findViewById(R.id.bbs_send_send);
        sendBtn.setOnClickListener(clickListener);

        this.sendTitleView = (TextView) findViewById(R.id.bbs_send_title);
        this.sendContentView = (TextView) findViewById(R.id.bbs_send_content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理返回的照片
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK)
        {
            // Clearing first means the grid shows exactly the paths from this selection rather
            // than adding them to earlier picks.
            mImages.clear();
            List<String> paths = data.getStringArrayListExtra("select_result");
            for (String path : paths)
            {
                // The display name is the last path segment, so "/sdcard/DCIM/a.jpg" gives
                // "a.jpg". Every image in one batch is stamped with the current time.
                String[] split = path.split("/");
                BBSImageBean image = new BBSImageBean(path, split[split.length - 1], System.currentTimeMillis());
                mImages.add(image);
            }

            mImageAdapter.setData(mImages);
        }
    }

    @Override
    protected void refresh(String... params)
    {

    }

    @Override
    protected void skip(Activity act, Class<?> cls)
    {

    }

    @Override
    public void finish()
    {
        // The caller always receives code 20, whether or not a post was sent.
        setResult(20);
        super.finish();
    }

    // 点击事件
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
           switch (view.getId())
           {
               case R.id.bbs_send_send: // 发送帖子
                sendPost();
               break;

               default:
               break;
           }
        }
    };

    /**
     * Runs only if checkData passes. It builds query parameters from the form and the logged-in
     * user, puts the encoded images in the request body, and posts to the endpoint selected by
     * mRequestCode.
     */
    private void sendPost()
    {
        // 首先检查数据
        if (checkData())
        {
            // 开始封装数据
            String base64Image = "";
            // The first encoded image has no separator and each later one is prefixed with "&".
            // Three images therefore give "A&B&C", and no images leaves an empty string.
            for (BBSImageBean bbsImageBean : mImages)
            {
                 if (!TextUtils.isEmpty(base64Image))
                 {
                     base64Image += "&" + ImageUtil.Bitmap2StrByBase64(bbsImageBean.path);
                 } else {
                     base64Image += ImageUtil.Bitmap2StrByBase64(bbsImageBean.path);
                 }

                LogUtils.d("图片：" + base64Image);
                LogUtils.d("图片地址：" + bbsImageBean.path);
            }
            LogUtils.d("图片张数：" + base64Image.split("&").length);

            LoginUser loginUser = LoginUser.getLoginUser();
            RequestParams params = new RequestParams();
            // replyPerson is sent only when a user is logged in; otherwise the request goes out
            // without it.
            if (loginUser != null)
            {
                params.addQueryStringParameter("replyPerson", loginUser.getUsername());
            }
            params.addQueryStringParameter("title", sendTitleView.getText().toString());
            params.addQueryStringParameter("content", sendContentView.getText().toString());
            // psd is the MD5 of the hour string from TimeUtils, so its value changes from one hour
            // to the next.
            params.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemTimeHour()));
            params.addQueryStringParameter("sendTime", TimeUtils.getSystemTime());
            // The image string goes in the body, which holds payloads too long for the query
            // string.
            params.addBodyParameter("imgStr", base64Image);

            LogUtils.e("requestCode--->" + mRequestCode);

            switch (mRequestCode) {
                case 0:
                    // Message code 5 must match the case in handler that parses the reply.
                    RequestData.postData(params, handler, 5, context, RequestData.BBS_SAVE_ROAST, "正在努力发布", true);
                    break;
                case 1:
                    RequestData.postData(params, handler, 5, context, RequestData.BBS_SAVE_SUGGEST, "正在努力发布", true);
                    break;
                case 2:
                    // This branch needs the product passed in as the "data" extra.
                    params.addQueryStringParameter("projectId", productEntity.getId());
                    RequestData.postData(params, handler, 5, context, RequestData.BBS_SAVE_POST, "正在努力发布", true);
                    break;
            }
        }
    }

    /**
     * Requires a non-empty title, and then either content text or at least one image. Empty
     * content with two images passes. On failure a toast gives the reason and the method returns
     * false.
     */
    private boolean checkData()
    {
        boolean isOk = false;
        if (TextUtils.isEmpty(sendTitleView.getText().toString()))
        { // 标题为空
            MToast.show(context, "帖子标题不能为空");
        } else if (TextUtils.isEmpty(sendContentView.getText().toString()) && mImages.size() <= 0) {
            MToast.show(context, "帖子内容和图片至少一个不能为空");
        } else {
            isOk = true;
        }

        return isOk;
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 5: // 保存发帖
                     String result = msg.getData().getString("result"); // 服务器返回集合
                     MLog.d("帖子发表", result);
                     // A timeout is detected by its exception name appearing in the result text,
                     // and the user gets the generic fetch-error message.
                     if (result.contains("ConnectTimeoutException")
                             || result
                             .contains("java.net.SocketTimeoutException")) {
                         // ConnectTimeoutException：请求超时
                         MToast.showShort(BBSSendPostActivity.this,
                                 R.string.getdata_error);
                     } else if (result != null && result.length() > 0) {
                         // 服务器返回数据解析
                         try
                         {
                             JSONObject obj = JSONObject.parseObject(result);
                             // When "success" is false, nothing is shown and the page stays open.
                             if (obj.getBoolean("success"))
                             {
                                 MToast.show(BBSSendPostActivity.this, "帖子发布成功!");
                                 resultCode = RESULT_FIRST_USER;
                                 ResultCode.resultCode = resultCode;
                                 // Runs on this handler, so finish is called on the main thread
                                 // two seconds later and the success toast has time to be seen.
                                 postDelayed(new Runnable() {
                                     @Override
                                     public void run() {
                                         finish();
                                     }
                                 }, 2000);
                             }
                         } catch (JSONException e)
                         {
                             e.printStackTrace();
                             MToast.show(BBSSendPostActivity.this, "帖子发表失败,请稍后重试");
                         }
                     }
                     break;
            }
        }
    };
}
