/*
 * Shows a paged list of replies to one post in an XListView and lets the user send a reply. Both
 * requests go through RequestData.postData to the same Handler, with what 1 for the list and 2 for
 * a new reply. A successful reply resets to page 1 and reloads. The post is read, identified,
 * updated and returned through four protected hooks, so BBSSugReviewActivity can use another post
 * type with the same flow. Every successful response writes the server's count into the post, and
 * finish and onBackPressed put that post into the result Intent.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.BBSShitReview;
import com.talnemex.iarcarphone3.adapter.model.BBSShitsBean;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 帖子评论：评论列表（下拉刷新、上拉加载）与发表评论。返回时把带新评论数的帖子放在"data"里交回详情页。
 */
public class BBSReviewActivity extends BaseActivity {
	/** 评论列表 */
	private static final String BBS_GET_REVIEW_LIST = RequestData.URL + "BBS_GET_REVIEW_LIST";
	/** 发表评论 */
	private static final String BBS_SAVE_REVIEW = RequestData.URL + "BBS_SAVE_REVIEW";

	/**
	 * Only this class's hooks touch this field; a subclass that overrides all four never fills it.
	 */
	private BBSShitsBean bbsShitsBean;
	private XListView reviewListView;
	private EditText reviewContent;
	private CommonAdapter<BBSShitReview> adapter;
	private ArrayList<BBSShitReview> mData = new ArrayList<BBSShitReview>();
	/**
	 * Next page to request; it moves forward only after a full page of 10 rows arrives.
	 */
	private int pageIndex = 1;
	// 1：刷新（清空后重新加载），0：加载更多
	private int controlFlag = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs_review);
		// readPost must run before initData, because getPostId reads the post.
		readPost(getIntent());
		initView();
		initData(true);
	}

	/** 取出被评论的帖子 */
	protected void readPost(Intent intent) {
		bbsShitsBean = (BBSShitsBean) intent.getSerializableExtra("data");
	}

	protected String getPostId() {
		return bbsShitsBean.getId();
	}

	protected void setReviewCount(int count) {
		bbsShitsBean.setCount(count);
	}

	protected void putResult(Intent intent) {
		intent.putExtra("data", bbsShitsBean);
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title_text)).setText("评论");
		reviewContent = (EditText) findViewById(R.id.bbs_review_content);
		reviewListView = (XListView) findViewById(R.id.bbs_review_listView);
		// Load-more stays off until a list response brings at least 10 rows.
		reviewListView.setPullLoadEnable(false);
		reviewListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh goes back to page 1 and sets controlFlag so the handler clears mData
				// before adding rows.
				pageIndex = 1;
				controlFlag = 1;
				initData(false);
			}

			@Override
			public void onLoadMore() {
				// Load more keeps pageIndex, which was already advanced after the last full page.
				controlFlag = 0;
				initData(false);
			}
		});
		adapter = new CommonAdapter<BBSShitReview>(this, mData, R.layout.item_bbs_review) {
			@Override
			public void convert(ViewHolder helper, BBSShitReview item) {
				helper.setText(R.id.bbs_review_person, item.getReplyPerson());
				helper.setText(R.id.bbs_review_time, item.getSendTime());
				helper.setText(R.id.bbs_review_text, item.getContent());
			}
		};
		reviewListView.setAdapter(adapter);
		findViewById(R.id.bbs_review_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReview();
			}
		});
	}

	private void initData(boolean isShow) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("postId", getPostId());
		params.addQueryStringParameter("currentPage", pageIndex + "");
		// psd is the MD5 of TimeUtils.getSystemTimeHour(), computed fresh for each request.
		params.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemTimeHour()));
		// Only the first load from onCreate shows the loading dialog; refresh and load-more pass
		// false, and the header and footer text show their progress instead.
		RequestData.postData(params, handler, 1, this, BBS_GET_REVIEW_LIST, "评论加载", isShow);
	}

	private void sendReview() {
		String content = reviewContent.getText().toString().trim();
		// Whitespace-only input trims to empty and is rejected before any request.
		if (TextUtils.isEmpty(content)) {
			MToast.show(context, "评论内容不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("postId", getPostId());
		params.addQueryStringParameter("replyPerson", LoginUser.getLoginUser().getUsername());
		params.addQueryStringParameter("content", content);
		params.addQueryStringParameter("sendTime", TimeUtils.getSystemTime());
		params.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemTimeHour()));
		RequestData.postData(params, handler, 2, this, BBS_SAVE_REVIEW, "正在发表评论", true);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			// Every list response resets the header and footer first, even a timeout or failure,
			// so the list never stays stuck in its refreshing state.
			if (msg.what == 1) {
				reviewListView.completeOnRefresh();
			}
			// A null result or one carrying a timeout exception name counts as no network.
			if (result == null || result.contains("ConnectTimeoutException")
					|| result.contains("java.net.SocketTimeoutException")) {
				MToast.showShort(BBSReviewActivity.this, R.string.no_network_connection);
				return;
			}
			try {
				JSONObject reObj = JSONObject.parseObject(result);
				if (!reObj.getBooleanValue("success")) {
					if (msg.what == 2) {
						MToast.show(context, "评论发表失败,请稍后重试");
					}
					return;
				}
				// Both list and send responses update the count before the switch; fastjson's
				// getIntValue gives 0 when "count" is missing.
				setReviewCount(reObj.getIntValue("count"));
				switch (msg.what) {
				case 1:// 评论列表
					JSONArray array = reObj.getJSONArray("infomation");
					// A page of 10 rows enables load-more and moves pageIndex from 1 to 2; a page
					// of 7 disables load-more and leaves pageIndex as it is.
					reviewListView.setPullLoadEnable(array.size() >= 10);
					if (array.size() >= 10) {
						pageIndex++;
					}
					// With controlFlag 0 the new rows are appended after the existing ones.
					if (controlFlag == 1) {
						mData.clear();
					}
					for (int i = 0; i < array.size(); i++) {
						mData.add(JSONObject.toJavaObject(array.getJSONObject(i), BBSShitReview.class));
					}
					adapter.notifyDataSetChanged();
					break;
				case 2:// 发表评论，成功后重新加载
					// After a successful send the input is cleared and page 1 is reloaded without
					// a dialog, so the new reply appears.
					MToast.show(context, "评论成功");
					reviewContent.setText("");
					pageIndex = 1;
					controlFlag = 1;
					initData(false);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON gets the same message as a network failure.
				MToast.showShort(BBSReviewActivity.this, R.string.no_network_connection);
			}
		}
	};

	/**
	 * 返回时交回评论数已更新的帖子
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		// The current post, with its updated count, goes back under "data" whenever the activity
		// finishes.
		putResult(intent);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The same result is set before the default back handling runs.
		putResult(intent);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	protected void refresh(String... params) {
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
	}
}
