/*
 * Shows a paged list of suggestion posts for the logged-in user and lets them like or unlike a
 * post. onCreateView builds the views and adapter in initView, then requests the first page. Each
 * request goes to RequestData.postData with the shared handler and a code (1 for the list, 2 for a
 * like), and handleMessage parses the JSON reply into mData. pageIndex and controlFlag carry
 * paging state from the pull listener to the reply handler, and itemBean carries the tapped post
 * from the click to the like reply. Results from the detail and send screens come back through
 * onActivityResult.
 */
package com.talnemex.iarcarphone3.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.BBSSuggestPostEntity;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.ui.BBSSendPostActivity;
import com.talnemex.iarcarphone3.ui.BBSSugDetailActivity;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

/**用户反馈
 */
public class BBSSugFragment extends BaseFragment {

	private View contentView;
	private XListView shitListView;
	/**
	 * Built in initView over mData; each change this class makes to mData is followed by
	 * notifyDataSetChanged.
	 */
	private CommonAdapter<BBSSuggestPostEntity> adapter;
	private ArrayList<BBSSuggestPostEntity> mData;
	private RelativeLayout defaultMessPan;
	/**
	 * Page to request next; reset to 1 on refresh and advanced only when a reply brings a full
	 * page of 10 or more posts.
	 */
	private int pageIndex = 1;
	private Animation animation;// 动画效果
	private Button mShitSendBtn;
	/**
	 * Post whose like button was last tapped; set in the click listener before savePraise, and
	 * read again when the code-2 reply arrives.
	 */
	private BBSSuggestPostEntity itemBean;
	/**
	 * Defaults to 0, so the first load appends to the empty list.
	 */
	private int controlFlag; // 控制是下拉或上拉，1：下拉，0：非下拉
	private boolean SAVE_PRAISE_FLAG; // true:代表方法执行成功，false：代表方法执行失败

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_bbsshits_layout, null);
		mData = new ArrayList<BBSSuggestPostEntity>();
		ResultCode.resultCode = 0;
		initView();
		// initView runs first so the list view, panel and adapter that the reply handler touches
		// already exist.
		initData(true);
		return contentView;
	}

	/**
	 * Requests page pageIndex of the suggestion list; with no logged-in user nothing is sent. The
	 * reply comes back to handler under code 1.
	 */
	private void initData(boolean isShow) {
		LoginUser user = LoginUser.getLoginUser();
		if (user != null) { // 登录用户
			String replyId = user.getId();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("currentPage", pageIndex + "");
			params.addQueryStringParameter("replyId", replyId);
			// psd carries the MD5 digest of TimeUtils.getSystemTimeHour(), computed fresh for each
			// request.
			params.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemTimeHour()));
			RequestData.postData(params, handler, 1, getActivity(), RequestData.BBS_SUGGEST_LIST, "列表加载", isShow);
		}
	}

	/**
	 * Sends a like toggle for itemBean, so callers must set itemBean first; the progress text
	 * depends on whether the post is already liked, and the reply returns under code 2.
	 */
	private void savePraise() {
		LoginUser user = LoginUser.getLoginUser();
		if (user != null) { // 登录用户
			String replyId = user.getId();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("replyId", replyId);
			params.addQueryStringParameter("postId", itemBean.getId());
			RequestData.postData(params, handler, 2, getActivity(), RequestData.BBS_SAVE_PRAISE, itemBean.isPraise()?"正在取消赞":"正在点赞", false);
		}
	}

	/**
	 * Receives replies for both requests, keyed by msg.what, with the response text under the
	 * bundle key result; a no-argument Handler is bound to the Looper of the thread that creates
	 * the fragment.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			String result = msg.getData().getString("result");
			switch (what) {
			case 1:// 列表加载
				MLog.d("帖子发表", result);
				// A reply holding a connect or socket timeout exception name is treated as no
				// network: the refresh indicator is stopped and the rest of the reply is skipped.
				if (result.contains("ConnectTimeoutException") || result.contains("java.net.SocketTimeoutException")) {
					MToast.showShort(getActivity(), R.string.no_network_connection);
					shitListView.completeOnRefresh();
					return;
				}
				if (result != null && result.length() > 0) {
					try {
						shitListView.completeOnRefresh();
						LogUtils.d("BBS list->" + result);
						JSONObject reObj = JSONObject.parseObject(result);
						boolean success = reObj.getBoolean("success");
						if (success) {
							JSONArray array = JSONObject.parseArray(reObj.getString("infomation"));
							// Ten or more posts counts as a full page: 10 posts on page 1 enables
							// load-more and makes the next request ask for page 2, while 7 posts
							// disables load-more and leaves pageIndex unchanged.
							if (array.size() >= 10) {
								shitListView.setPullLoadEnable(true);
								pageIndex++;
							} else {
								shitListView.setPullLoadEnable(false);
							}
							// A pull-to-refresh (controlFlag 1) replaces the list; a load-more (0)
							// appends to it.
							if (controlFlag == 1)
								mData.clear();
							for (int i = 0; i < array.size(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								// Each entry nests the post fields under suggestPost, with
								// content, like count, image URL, comment count and liked state
								// beside it.
								BBSSuggestPostEntity postEntity = JSONObject.toJavaObject(jsonObject.getJSONObject("suggestPost"), BBSSuggestPostEntity.class);
								postEntity.setContent(jsonObject.getString("content"));
								postEntity.setPracount(jsonObject.getIntValue("pracount"));
								postEntity.setImageUrl(jsonObject.getString("imageUrl"));
								int count = jsonObject.getIntValue("count");
								// The comment count is reduced by one and kept at least 0: 3
								// becomes 2, while 1 or 0 becomes 0.
								if (count <= 1) {
									count = 0;
								} else {
									count = count - 1;
								}
								postEntity.setCount(count); // 评论条数减一，最小为0
								postEntity.setIsPraise(jsonObject.getBooleanValue("isPraise"));
								mData.add(postEntity);
							}
							adapter.notifyDataSetChanged();
							defaultMessPan.setVisibility(View.GONE);
						} else {
							shitListView.completeOnRefresh();
							if (pageIndex > 1) {
								defaultMessPan.setVisibility(View.GONE);
								MToast.showShort(getActivity(), R.string.no_more_data);
							} else {
								if (mData.size() > 0) {
									defaultMessPan.setVisibility(View.GONE);
								} else {
									defaultMessPan.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						shitListView.completeOnRefresh();
						MToast.showShort(getActivity(), R.string.no_network_connection);
						if (pageIndex > 1) {
							defaultMessPan.setVisibility(View.GONE);
						} else {
							if (mData.size() > 0) {
								defaultMessPan.setVisibility(View.GONE);
							} else {
								defaultMessPan.setVisibility(View.VISIBLE);
							}
						}
					}

				}
				break;
			case 2: // 点赞
				if (result.contains("ConnectTimeoutException") || result.contains("java.net.SocketTimeoutException")) {
					MToast.showShort(getActivity(), R.string.no_network_connection);
					return;
				}
				if (result != null && result.length() > 0) {
					LogUtils.d("点赞：" + result);
					try {
						JSONObject reObj = JSONObject.parseObject(result);
						boolean success = reObj.getBoolean("success");
						if (success) {
							// On success the liked state is flipped locally and the like count is
							// taken from the reply's count field.
							itemBean.setIsPraise(!itemBean.isPraise());
							itemBean.setPracount(reObj.getIntValue("count"));
							SAVE_PRAISE_FLAG = true;
							adapter.notifyDataSetChanged();
						} else {
							SAVE_PRAISE_FLAG = false;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}

	@Override
	protected void initView() {
		animation = AnimationUtils.loadAnimation(getActivity(), R.anim.opt_anim);
		defaultMessPan = (RelativeLayout) contentView.findViewById(R.id.default_Message_panle);
		shitListView = (XListView) contentView.findViewById(R.id.shit_listView);
		shitListView.setPullLoadEnable(false);
		shitListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh starts again from page 1 and sets controlFlag so the reply clears the
				// old list.
				pageIndex = 1;
				controlFlag = 1;
				initData(false);
			}

			@Override
			public void onLoadMore() {
				// Load-more keeps pageIndex, which the last full page has already advanced.
				controlFlag = 0;
				initData(false);
			}
		});
		adapter = new CommonAdapter<BBSSuggestPostEntity>(getActivity(), mData, R.layout.item_bbs_shit_list) {
			@Override
			public void convert(ViewHolder helper, BBSSuggestPostEntity item) {
				helper.setText(R.id.bbs_shit_title, item.getTitle());
				helper.setText(R.id.bbs_shit_content, item.getContent());
				helper.setText(R.id.bbs_shit_replyperson, item.getReplyPerson());
				helper.setText(R.id.bbs_shit_time, item.getSendTime());
				Drawable img;
				if (item.isPraise()) {
					img = getResources().getDrawable(R.drawable.bbs_opted_list);
				} else {
					img = getResources().getDrawable(R.drawable.bbs_opt_list);
				}
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				helper.setText(R.id.bbs_shit_opt, item.getPracount() + "", getResources().getColor(R.color.gray_time), img);
				// The row's list index is stored as the button's tag so the click can find its
				// post; indexOf gives the first matching entry.
				helper.setTag(R.id.bbs_shit_opt, mData.indexOf(item));
				helper.setViewOnclick(R.id.bbs_shit_opt, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.d("ViewID:" + v.getId());
						v.startAnimation(animation);
						LogUtils.d("点击--->" + v.getTag());
						itemBean = mData.get((Integer) v.getTag());
						savePraise();
					}
				});
			}
		};
		shitListView.setAdapter(adapter);
		shitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.d("帖子mData：" + mData.size());
				if (mData.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), BBSSugDetailActivity.class);
					LogUtils.d("帖子当前条数：" + position);
					// The code treats list positions as one ahead of mData indices, so position 1
					// opens the first post; the detail screen is started with request code 0.
					intent.putExtra("data", mData.get(position - 1));
					BBSSugFragment.this.startActivityForResult(intent, 0);
				}
			}
		});
		mShitSendBtn = (Button) contentView.findViewById(R.id.bbs_shit_send);
		mShitSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BBSSendPostActivity.class);
				intent.putExtra("requestCode", 1);
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Result code 20 reloads from page 1 and replaces the list; any other result is read as an
	 * updated post under data, which replaces every entry with the same id.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 20:
			pageIndex = 1;
			controlFlag = 1;
			initData(true);
			break;
		default:
			BBSSuggestPostEntity reviewedPost = data.getParcelableExtra("data");
			for (int j = 0; j < mData.size(); j++) {
				if (mData.get(j).getId().equals(reviewedPost.getId())) {
					mData.set(j, reviewedPost);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
