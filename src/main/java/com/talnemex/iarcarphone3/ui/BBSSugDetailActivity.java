/*
 * Shows one suggestion post passed in through the launching Intent: its title, time, text, praise
 * and review counts, and a column of images built from a comma-separated URL string. Tapping the
 * review count opens the review screen for a result, and the post it returns updates the review
 * count here. Tapping the praise count sends a toggle request whose reply comes back to the
 * handler as message 2. Both paths change the shared postEntity, and finish hands it back to the
 * caller as the result.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.model.BBSSuggestPostEntity;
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
 * 建议详情
 */
public class BBSSugDetailActivity extends BaseActivity {

	private TextView title_text, bbsTitle, bbsTime, bbsPraise, bbsReview;
	private TextView mixtureTextView;
	private BBSSuggestPostEntity postEntity;
	/**
	 * Read from the launching Intent with a default of 0; it is only forwarded to the review
	 * screen, which this activity itself starts with request code 1.
	 */
	private int requestCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_shitdetail);
		addActivity(this);

		Intent intent = getIntent();
		// The extra under "data" must be present, because the next line and initView dereference
		// postEntity without a check.
		postEntity = intent.getParcelableExtra("data");
		requestCode = intent.getIntExtra("requestCode", 0);
		LogUtils.d("BBSSugDetailActivity-->" + postEntity.toString());
		initView();
	}

	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("帖子详细");
		bbsTitle = (TextView) findViewById(R.id.bbs_shit_title);
		bbsTitle.setText(postEntity.getTitle());

		bbsTime = (TextView) findViewById(R.id.bbs_shit_time);
		bbsTime.setText(postEntity.getSendTime());
		mixtureTextView = (TextView) findViewById(R.id.id_mixtureTextview);
		mixtureTextView.setText(postEntity.getContent());

		bbsPraise = (TextView) findViewById(R.id.bbs_shit_opt);
		bbsPraise.setOnClickListener(clickListener);
		Drawable img;
		// The filled icon marks a post the user has already praised; the handler picks the icon
		// the same way after each toggle.
		if (postEntity.isPraise()) {
			img = getResources().getDrawable(R.drawable.bbs_opted_list);
		} else {
			img = getResources().getDrawable(R.drawable.bbs_opt_list);
		}
		// setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
		// minimum size is set first.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		bbsPraise.setCompoundDrawables(img, null, null, null);
		bbsPraise.setText("  " + postEntity.getPracount());

		bbsReview = (TextView) findViewById(R.id.bbs_shit_review);
		bbsReview.setText("  " + postEntity.getCount());
		bbsReview.setOnClickListener(clickListener);

		LinearLayout imageContents = (LinearLayout) findViewById(R.id.bbs_shit_imagecontent);
		View splitView = findViewById(R.id.split_view);
		// Splitting after trim keeps empty pieces, e.g. "a.jpg,,b.jpg" gives three entries and the
		// empty middle one is skipped below; an empty string gives one empty entry, so no image is
		// added.
		String[] iamgeUrls = postEntity.getImageUrl().trim().split(",");
		if(iamgeUrls.length > 0){
			for (int i = 0; i < iamgeUrls.length; i++) {
				LogUtils.d("图片地址：" + postEntity.getImageUrl());
				LogUtils.d("图片地址：" + iamgeUrls[i]);
				if(!TextUtils.isEmpty(iamgeUrls[i])){
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					
					// Full width and wrapped height, so each view's height follows the bitmap as
					// rescaled by CropSquareTransformation.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(8, 8, 8, 8);
					imageView.setLayoutParams(lp);
					
					// Each image gets its own transformation holding its ImageView. The key names
					// the screen width it scales to, so Picasso caches one result per width.
					Picasso.with(BBSSugDetailActivity.this).load(iamgeUrls[i]).placeholder(R.drawable.default_error)
							.transform(new CropSquareTransformation(imageView))
							.into(imageView);
					imageContents.addView(imageView);
					
					// Adds a 1-pixel-high gray divider after the image just added.
					if(i < iamgeUrls.length){
						View line = new View(BBSSugDetailActivity.this);
						line.setBackgroundResource(R.color.gray_radiogroup_background);
						LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
						line.setLayoutParams(lineParam);
						imageContents.addView(line);
					}
				}
			}
		}
		

	}

	@Override
	protected void refresh(String... params) {
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
	}

	@Override
	public void finish() {
		// Returning the edited post lets the caller show the new praise and review counts,
		// including when the user leaves with the back key.
		Intent data = new Intent();
		data.putExtra("data", postEntity);
		setResult(RESULT_OK, data);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the review count is taken from the returned post; the praise state stays as held
		// here.
		BBSSuggestPostEntity reviewedPost = data.getParcelableExtra("data");
		postEntity.setCount(reviewedPost.getCount());
		bbsReview.setText("  " + postEntity.getCount());
	}

	/**
	 * Does nothing when no user is logged in. The same request undoes or adds a praise, and the
	 * progress text is chosen from the current praise state.
	 */
	private void savePraise() {
		LoginUser user = LoginUser.getLoginUser();
		if (user != null) {
			String replyId = user.getId();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("replyId", replyId);
			params.addQueryStringParameter("postId", postEntity.getId());

			RequestData.postData(params, handler, 2, this, RequestData.BBS_SAVE_PRAISE,
					postEntity.isPraise() ? "正在取消赞" : "正在点赞", true);

		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bbs_shit_review:
				Intent intent = new Intent(BBSSugDetailActivity.this, BBSSugReviewActivity.class);
				intent.putExtra("data", postEntity);
				intent.putExtra("requestCode", requestCode);
				startActivityForResult(intent, 1);
				break;
			case R.id.bbs_shit_opt:
				savePraise();
				break;
			}
		}
	};

	/**
	 * Receives the praise reply as a result string in the message bundle under "result".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle data = msg.getData();
			String result = data.getString("result");
			switch (what) {
			case 2:
				try {
					// A timeout arrives as exception text in the result string instead of JSON, so
					// it is shown as a load error.
					if (result.contains("ConnectTimeoutException") || result.contains("java.net.SocketTimeoutException")) {
						MToast.showShort(BBSSugDetailActivity.this, R.string.getdata_error);
					} else {
						if (result != null && result.length() > 0) {
							JSONObject reObj = JSONObject.parseObject(result);
							boolean success = reObj.getBoolean("success");
							if (success) {
								// On success the local flag is flipped and the count is taken from
								// the reply, e.g. a praised post with 5 becomes unpraised with
								// whatever "count" the server sends, such as 4.
								postEntity.setIsPraise(!postEntity.isPraise());
								postEntity.setPracount(reObj.getIntValue("count"));
								Drawable img;
								if (postEntity.isPraise()) {
									img = getResources().getDrawable(R.drawable.bbs_opted_list);
									bbsPraise.setText(String.valueOf(postEntity.getPracount()));
								} else {
									img = getResources().getDrawable(R.drawable.bbs_opt_list);
									bbsPraise.setText(
											String.valueOf(postEntity.getPracount()));
								}
								img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
								bbsPraise.setCompoundDrawables(img, null, null, null);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};
	
	/**
	 * Scales each downloaded bitmap to the screen width while keeping its aspect ratio, so tall
	 * images show in full.
	 */
	public class CropSquareTransformation implements Transformation {

		private ImageView imageView;

		public CropSquareTransformation(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public Bitmap transform(Bitmap source) {
			//得到屏幕的像素
			int sc_width = DimenUtils.getScreenWidth(BBSSugDetailActivity.this, 1);
			int sc_height = DimenUtils.getScreenHeight(BBSSugDetailActivity.this, 1);
			LogUtils.e("屏幕大小-->" + sc_width + ":" + sc_height);
			
			int bitmapWidth = source.getWidth();
			int bitmapHeight = source.getHeight();
			float ratio = bitmapHeight/bitmapWidth;
			
			int dstWidth = sc_width;
			// Height follows the source proportions, e.g. an 800x600 bitmap on a 1080-pixel-wide
			// screen becomes 1080x810, since 1080*600/800 = 810.
			int dstHeight = sc_width * bitmapHeight / bitmapWidth;
			LogUtils.e("bitmap大小-->" + bitmapWidth + ":" + bitmapHeight);
			
			Bitmap result = ImageUtil.zoomBimtap(source, dstWidth, dstHeight);
			// Picasso requires a transformation that returns a new bitmap to recycle the source,
			// but the source must not be recycled when it is the bitmap being returned.
			if (result != source) {
				source.recycle();
			}
			return result;
		}

		@Override
		public String key() {
			return "square(" + DimenUtils.getScreenWidth(BBSSugDetailActivity.this, 1) + ")";
		}
	}

}
