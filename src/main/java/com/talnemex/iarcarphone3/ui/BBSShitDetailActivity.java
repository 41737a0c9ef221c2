/*
 * Shows one image post taken from the serializable "data" extra: title, time, text, praise and
 * comment counts, and a vertical list of images loaded from a comma-separated URL string. Tapping
 * the praise count sends a toggle request. Its reply, under what code 2, flips the praised flag,
 * takes the server's count and swaps the icon. Tapping the comment count opens BBSReviewActivity,
 * and the comment count it returns is copied back. Both finish and the back press return the
 * possibly updated bean with RESULT_OK.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.model.BBSShitsBean;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.DimenUtils;
import com.talnemex.iarcarphone3.utils.ImageUtil;
import com.talnemex.iarcarphone3.utils.MToast;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * 晒图帖子详情
 */
public class BBSShitDetailActivity extends BaseActivity
{
    private TextView bbsTitle; // 帖子标题
    private TextView bbsTime; // 发表时间

    private TextView bbsPraise; // 赞
    private TextView bbsReview; // 评论

    private TextView mixtureTextView; // 文本内容

    private TextView title_text;

    /**
     * Shared state: the praise handler and onActivityResult change this bean, and finish and
     * onBackPressed hand it back to the caller.
     */
    private BBSShitsBean bbsShitsBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_shitdetail);
        addActivity(this);
        bbsShitsBean = (BBSShitsBean) getIntent().getSerializableExtra("data");
        initView();
    }

    @Override
    protected void initView()
    {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("帖子详细");

        bbsTitle = (TextView) findViewById(R.id.bbs_shit_title);
        bbsTitle.setText(bbsShitsBean.getTitle());

        bbsTime = (TextView) findViewById(R.id.bbs_shit_time);
        bbsTime.setText(bbsShitsBean.getSendTime());

        mixtureTextView = (TextView) findViewById(R.id.id_mixtureTextview);
        mixtureTextView.setText(bbsShitsBean.getContent());

        //////////////////////////////////////// 赞 ////////////////////////////////////
        bbsPraise = (TextView) findViewById(R.id.bbs_shit_opt);
        bbsPraise.setOnClickListener(clickListener);
        Drawable img;
        // A filled icon means the current user has already praised this post, and an outline icon
        // means they have not.
        if (bbsShitsBean.isPraise())
            img = getResources().getDrawable(R.drawable.bbs_opted_list);
        else
            img = getResources().getDrawable(R.drawable.bbs_opt_list);
        // 必须设置图片大小，否则不显示
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        bbsPraise.setCompoundDrawables(img, null, null, null);
        // The two leading spaces keep the count from touching the icon.
        bbsPraise.setText("  " + bbsShitsBean.getPracount());
        ////////////////////////////////// 评论 /////////////////////////////////////
        bbsReview = (TextView) findViewById(R.id.bbs_shit_review);
        bbsReview.setText("  " + bbsShitsBean.getCount());
        bbsReview.setOnClickListener(clickListener);

        ////////////////////////////////// 图片 //////////////////////////////////////
        // 生成图片列表，图片之间加分割线
        LinearLayout imageContents = (LinearLayout) findViewById(R.id.bbs_shit_imagecontent);
        View view = findViewById(R.id.split_view);
        // Surrounding whitespace is trimmed before splitting, so "a.jpg,b.jpg" yields two URLs.
        // Empty pieces from ",," or an empty string are skipped by the check inside the loop.
        String[] imageUrls = bbsShitsBean.getImageUrl().trim().split(",");
        if (imageUrls.length > 0)
        {
            for (int i = 0; i < imageUrls.length; i++)
            {
                LogUtils.d("图片地址：" + bbsShitsBean.getImageUrl());
                LogUtils.d("图片地址：" + imageUrls[i]);

                if (TextUtils.isEmpty(imageUrls[i])) continue;
                // Each image gets its own full-width, wrap-height view with 8 px margins on every
                // side.
                final ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mParams.setMargins(8, 8, 8, 8);
                imageView.setLayoutParams(mParams);

                // The placeholder shows until loading ends. The transform resizes the bitmap to
                // the screen width before display.
                Picasso.with(this)
                        .load(imageUrls[i])
                        .placeholder(R.drawable.default_error)
                        .transform(new CropSquareTransformation(imageView))
                        .into(imageView);


                imageContents.addView(imageView);
                // A 1 px gray divider view follows each image view that is added.
                if (i < imageUrls.length)
                {
                    View splidView = new View(this);
                    splidView.setBackgroundResource(R.color.gray_radiogroup_background);
                    LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    splidView.setLayoutParams(viewParams);
                    imageContents.addView(splidView);
                }
            }
        }
    }

    /**
     * Picasso 自定义转换
     */
    public class CropSquareTransformation implements Transformation {

        private ImageView imageView;

        public CropSquareTransformation(ImageView imageView)
        {
            this.imageView = imageView;
        }

        /**
         * Scales the bitmap to the screen width and keeps its aspect ratio. An 800x600 source on a
         * 1080 px wide screen becomes 1080x(1080*600/800) = 1080x810. If a new bitmap is produced,
         * the source is recycled, as Picasso requires of a transformation.
         */
        @Override public Bitmap transform(Bitmap source)
        {
            int screenWidth = DimenUtils.getScreenWidth(BBSShitDetailActivity.this, 1);
            int screenHeight = DimenUtils.getScreenHeight(BBSShitDetailActivity.this, 1);

            LogUtils.e("屏幕大小-->" + screenWidth + ":" + screenHeight);

            // 获取当前屏幕宽,计算比例
            int bitmapWidth = source.getWidth();
            int bitmapHeight = source.getHeight();

            // 按照原组件比例
            float sHeight = bitmapHeight / bitmapWidth;
            int layoutWidth = screenWidth;
            int layoutHeight = (layoutWidth * bitmapHeight) / bitmapWidth;

            LogUtils.e("bitmap大小-->" + source.getWidth() + ":" + source.getHeight());

            Bitmap bitmap = ImageUtil.zoomBimtap(source, layoutWidth, layoutHeight);

            if (bitmap != source) {
                source.recycle();
            }

            return bitmap;
        }

        /**
         * Picasso caches transformed results under this key. Including the screen width keeps
         * results for different widths apart.
         */
        @Override public String key()
        {
            return "square(" + DimenUtils.getScreenWidth(BBSShitDetailActivity.this, 1) + ")";
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.bbs_shit_review: // 评论
                    Intent intent = new Intent(BBSShitDetailActivity.this, BBSReviewActivity.class);
                    intent.putExtra("data", bbsShitsBean);
                    // The review page must send back the bean under "data", which onActivityResult
                    // reads.
                    startActivityForResult(intent, 1);
                    break;

                case R.id.bbs_shit_opt: // 赞
                    savePraise();
                    break;
            }
        }
    };

    @Override
    public void finish()
    {
        Intent intent = new Intent();
        intent.putExtra("data", bbsShitsBean);
        // Returns the bean with its updated praise and comment state so the caller can refresh its
        // own copy.
        setResult(RESULT_OK, intent);

        super.finish();
    }

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();
        intent.putExtra("data", bbsShitsBean);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Runs for any returned result, and only the comment count is copied from the returned
        // bean.
        BBSShitsBean reviewedBean = (BBSShitsBean) data.getSerializableExtra("data");
        bbsShitsBean.setCount(reviewedBean.getCount());
        bbsReview.setText("  " + bbsShitsBean.getCount());
    }

    @Override
    protected void refresh(String... params)
    {

    }

    @Override
    protected void skip(Activity act, Class<?> cls)
    {

    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int whatCode = msg.what;
            String result = msg.getData().getString("result");
            switch (whatCode)
            {
                case 2: // 保存点赞
                    try {
                        // A null result or a missing "success" value raises NullPointerException,
                        // which the last catch only logs.
                        if (result.contains("ConnectTimeoutException")
                                || result
                                .contains("java.net.SocketTimeoutException")) {
                            // ConnectTimeoutException：请求超时
                            MToast.showShort(BBSShitDetailActivity.this,
                                    R.string.getdata_error);
                        } else if (result != null && result.length() > 0) {
                            // 服务器返回数据解析
                            JSONObject obj = JSONObject.parseObject(result);
                            boolean isOk = obj.getBoolean("success");

                            if (isOk)
                            {
                                // The local flag flips only after the server confirms, and the
                                // displayed count comes from the server's "count" field instead of
                                // being computed here.
                                bbsShitsBean.setPraise(!bbsShitsBean.isPraise());
                                bbsShitsBean.setPracount(obj.getIntValue("count"));

                                Drawable img;
                                if (bbsShitsBean.isPraise())
                                {
                                    img = getResources().getDrawable(R.drawable.bbs_opted_list);
                                    bbsPraise.setText(String.valueOf(bbsShitsBean.getPracount()));
                                } else {
                                    img = getResources().getDrawable(R.drawable.bbs_opt_list);
                                    bbsPraise.setText(String.valueOf(bbsShitsBean.getPracount()));
                                }
                                // 必须设置图片大小，否则不显示
                                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                                bbsPraise.setCompoundDrawables(img, null, null, null);
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    } catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 保存 点赞
     */
    private void savePraise()
    {
        // No request is made when nobody is logged in. Otherwise the user id is sent as replyId,
        // and the loading text depends on whether the post is currently praised.
        LoginUser loginUser = LoginUser.getLoginUser();
        if (loginUser != null)
        {
            String id = loginUser.getId();

            // 开始请求数据
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("replyId", id); // 对象ID
            params.addQueryStringParameter("postId", bbsShitsBean.getId()); // 当前帖子ID

            RequestData.postData(params, handler, 2,
                    this, RequestData.BBS_SAVE_PRAISE,
                    bbsShitsBean.isPraise() == true ? "正在取消赞" : "正在点赞", true);
        }
    }
}
