/*
 * Shows a single forum post passed in the launching Intent under data: its title, time, text, a
 * like counter, a comment counter and its images. Each image is loaded with Picasso and scaled to
 * screen width by the nested transformation. Tapping the like counter posts a request through
 * RequestData. The handler picks the reply up under message code 2, flips the liked state and
 * takes the new count from the reply. Tapping the comment counter opens BBSReviewActivity for a
 * result and copies back its comment count. On finish or back press, the same bean goes back as
 * RESULT_OK data, carrying the changes made here.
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
 * Describe:帖子详细页面
 */
public class BBSDetailActivity extends BaseActivity {

    private TextView bbsTitle;
    private TextView bbsTime;
    private TextView bbsPraise;
    private TextView bbsReview;
    private BBSShitsBean bbsShitsBean;
    private TextView mixtureTextView;
    private TextView title_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_shitdetail);
        addActivity(this);
        // The post must be present before initView runs, since every view below is filled from it.
        bbsShitsBean = (BBSShitsBean)getIntent().getSerializableExtra("data");
        initView();
    }

    @Override
    protected void refresh(String... params) {

    }

    @Override
    protected void skip(Activity act, Class<?> cls) {

    }

    @Override
    protected void initView() {
        title_text = (TextView)findViewById(R.id.title_text);
        title_text.setText("帖子详细");
        bbsTitle = (TextView)findViewById(R.id.bbs_shit_title);
        bbsTitle.setText(bbsShitsBean.getTitle());
        bbsTime = (TextView)findViewById(R.id.bbs_shit_time);
        bbsTime.setText(bbsShitsBean.getSendTime());
        mixtureTextView = (TextView)findViewById(R.id.id_mixtureTextview);
        mixtureTextView.setText(bbsShitsBean.getContent());
        bbsPraise = (TextView)findViewById(R.id.bbs_shit_opt);
        // Both counters are hidden, though they are still filled in and wired to the click
        // listener.
        bbsPraise.setVisibility(View.GONE);
        bbsPraise.setOnClickListener(clickListener);
        Drawable img=null;
        // Picks the filled or empty like icon depending on whether the post is already liked.
        if (bbsShitsBean.isPraise()) {
            img = getResources().getDrawable(R.drawable.bbs_opted_list);
        } else {
            img = getResources().getDrawable(R.drawable.bbs_opt_list);
        }
        // setCompoundDrawables draws nothing without explicit bounds, so the drawable's minimum
        // size is used for them.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        bbsPraise.setCompoundDrawables(img, null, null, null);
        bbsPraise.setText("  "+bbsShitsBean.getPracount());

        bbsReview = (TextView)findViewById(R.id.bbs_shit_review);
        bbsReview.setVisibility(View.GONE);
        bbsReview.setText("  "+bbsShitsBean.getCount());
        bbsReview.setOnClickListener(clickListener);
        LinearLayout imageContents = (LinearLayout)findViewById(R.id.bbs_shit_imagecontent);
        View splitView=findViewById(R.id.split_view);
        // Image URLs arrive as one comma-separated string. Empty pieces are skipped below, so
        // "a.jpg,,b.jpg" yields two images and an empty string yields none.
        String[] imageUrls=bbsShitsBean.getImageUrl().trim().split(",");
        if (imageUrls.length>0) {
            for (int i=0;i<imageUrls.length;i++) {
                LogUtils.d("图片地址："+bbsShitsBean.getImageUrl());
                LogUtils.d("图片地址："+imageUrls[i]);
                if (!TextUtils.isEmpty(imageUrls[i])){
                    ImageView imageView=new ImageView(this);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8,8,8,8);
                    imageView.setLayoutParams(params);
                    // The transformation here is the nested class below, which scales to the
                    // screen width. The placeholder shows until loading completes.
                    Picasso.with(this)
                            .load(imageUrls[i])
                            .placeholder(R.drawable.default_error)
                            .transform(new CropSquareTransformation(imageView))
                            .into(imageView);
                    imageContents.addView(imageView);
                    // A one-pixel grey line is added after each image shown, the last one
                    // included.
                    if (i<imageUrls.length){
                        View view=new View(this);
                        view.setBackgroundResource(R.color.gray_radiogroup_background);
                        LinearLayout.LayoutParams lineParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1);
                        view.setLayoutParams(lineParams);
                        imageContents.addView(view);
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // Returns the bean so the launching screen receives the like state and counts changed
        // here. The result is set before super.finish so it is in place when the activity closes.
        Intent intent = new Intent();
        intent.putExtra("data",bbsShitsBean);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back press goes through the same result path, with the result set before super handles
        // the press.
        Intent intent = new Intent();
        intent.putExtra("data",bbsShitsBean);
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent data){
        // Expects BBSReviewActivity to return the post under data. Only its comment count is
        // copied over.
        BBSShitsBean shitReview = (BBSShitsBean)data.getSerializableExtra("data");
        bbsShitsBean.setCount(shitReview.getCount());
        bbsReview.setText("  "+bbsShitsBean.getCount());
    }

    /**
     * Scales each image to the screen width while keeping its aspect ratio. For example, an
     * 800x600 source on a 1080-wide screen becomes 1080x810.
     */
    public class CropSquareTransformation implements Transformation {
        private ImageView imageView;

        public CropSquareTransformation(ImageView imageView){
            this.imageView=imageView;
        }
        @Override
        public Bitmap transform(Bitmap source) {
            int screenWidth= DimenUtils.getScreenWidth(BBSDetailActivity.this,1);
            int screenHeight= DimenUtils.getScreenHeight(BBSDetailActivity.this,1);
            LogUtils.e("屏幕大小-->" + screenWidth + ":" + screenHeight);
            int widthDrawable=source.getWidth();
            int heightDrawable=source.getHeight();
            float ratio=heightDrawable/widthDrawable;
            // 按屏幕宽度等比缩放
            int mWidth=screenWidth;
            // Multiplying before dividing keeps integer precision: 1080*600/800 = 810, while
            // dividing first would give 600/800 = 0.
            int mHeight= mWidth*heightDrawable/widthDrawable;
            LogUtils.e("bitmap大小-->"+widthDrawable+":"+heightDrawable);
            Bitmap result= ImageUtil.zoomBimtap(source,mWidth,mHeight);
            // The input bitmap is freed only when a different bitmap replaces it.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            // The key names the screen width the image is scaled to, so a cached result fits it.
            return "square(" + DimenUtils.getScreenWidth(BBSDetailActivity.this, 1) + ")";
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            // The comment counter opens the review screen for a result, and the like counter sends
            // the like request.
            switch(v.getId()){
                case R.id.bbs_shit_review:
                    intent = new Intent(BBSDetailActivity.this,BBSReviewActivity.class);
                    intent.putExtra("data",bbsShitsBean);
                    startActivityForResult(intent, 1);
                    break;
                case R.id.bbs_shit_opt:
                    savePraise();
                    break;
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so messages run there and may
     * update views. Case 2 matches the code savePraise passes to RequestData.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            boolean success = true;
            int what =msg.what;
            Bundle data = msg.getData();
            String result = data.getString("result");
            switch (what) {
                case 2:
                    try{
                        // A timeout arrives as exception text in the result string, so it is
                        // detected by name and reported with a toast instead of being parsed.
                        if(result.contains("ConnectTimeoutException")||
                                result.contains("java.net.SocketTimeoutException")){
                            MToast.showShort(BBSDetailActivity.this, R.string.getdata_error);
                            break;
                        }
                        JSONObject reObj = null;
                        if(result!=null&&result.length()>0){
                            reObj = JSONObject.parseObject(result);
                            success = reObj.getBoolean("success");
                            if(success){
                                // The like state is flipped locally, while the new count is taken
                                // from the count field of the reply.
                                bbsShitsBean.setPraise(bbsShitsBean.isPraise()?false:true);
                                bbsShitsBean.setPracount(reObj.getIntValue("count"));
                                Drawable img=null;
                                if (bbsShitsBean.isPraise()) {
                                    img = getResources().getDrawable(R.drawable.bbs_opted_list);
                                    bbsPraise.setText(""+bbsShitsBean.getPracount());
                                } else {
                                    img = getResources().getDrawable(R.drawable.bbs_opt_list);
                                    bbsPraise.setText(""+bbsShitsBean.getPracount());
                                }
                                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                                bbsPraise.setCompoundDrawables(img, null, null, null);
                            }
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }catch(NullPointerException e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void savePraise() {
        // Nothing is sent when no user is logged in.
        LoginUser user = LoginUser.getLoginUser();
        if(user!=null){
            String replyId = user.getId();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("replyId",replyId);
            params.addQueryStringParameter("postId",bbsShitsBean.getId());
            // Code 2 routes the reply to the handler's case above. The progress text depends on
            // whether this request likes or unlikes.
            RequestData.postData(params, handler, 2, BBSDetailActivity.this, RequestData.BBS_SAVE_PRAISE,
                      bbsShitsBean.isPraise() ? "正在取消赞":"正在点赞",true);
        }
    }
}
