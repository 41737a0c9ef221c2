/*
 * Shows a paged list of forum posts fetched from the server for the logged-in user, and opens a
 * post's detail screen when a row is tapped. Requests go through RequestData.postData with this
 * fragment's handler. Replies come back as messages whose what code picks the branch: 1 for a list
 * page and 2 for a like toggle. The list state lives in mData, pageIndex and controlFlag. The pull
 * gestures set these before each request, and the list branch reads them when the reply arrives.
 * The static ResultCode.resultCode lets onResume trigger a reload of the first page.
 */
package com.talnemex.iarcarphone3.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.talnemex.iarcarphone3.adapter.model.BBSSuggestProductEntity;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.ui.BBSSendPostActivity;
import com.talnemex.iarcarphone3.ui.BBSTopicActivity;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

/**
 * 灌水区
 */
public class BBSTopicFragment extends BaseFragment {

	private View contentView;

	/**
	 * Custom list view that drives refresh and load-more through the listener set in initView;
	 * list replies that are not empty call completeOnRefresh on it to end the pull animation.
	 */
	private XListView shitListView;

	/**
	 * Placeholder panel, shown only when a first-page load leaves mData empty.
	 */
	private RelativeLayout defaultMessPan;

	private Button mShitSendBtn;// 发帖

	/**
	 * Built over mData itself, so changes made to mData appear once notifyDataSetChanged is
	 * called.
	 */
	private CommonAdapter<BBSSuggestProductEntity> adapter;

	/**
	 * Posts in display order; a refresh clears it and load-more appends to it.
	 */
	private ArrayList<BBSSuggestProductEntity> mData;
	private Animation animation;

	/**
	 * Server page number, starting at 1. It advances after each reply of ten or more items, so the
	 * next load-more asks for the following page.
	 */
	private int pageIndex = 1;

	/**
	 * Read when a list reply arrives: 1 clears mData before adding the new page (pull-to-refresh
	 * and resume reload), and 0 appends (load-more). It starts at 0, so the first load appends to
	 * the still-empty list.
	 */
	private int controlFlag;// 控制刷新数据
	
	/**
	 * Set true after a successful like toggle and false when the server reports failure; left
	 * unchanged on timeouts or parse errors.
	 */
	private boolean SAVE_PRAISE_FLAG;
	
	/**
	 * Post targeted by savePraise and updated in place by the like reply.
	 */
	private BBSSuggestProductEntity itemBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_bbsshits_layout, null);

		// Must exist before initView, because the adapter is constructed over this list.
		mData = new ArrayList<BBSSuggestProductEntity>();
		
		// Clearing the shared flag here keeps onResume from loading the first page a second time
		// right after this initial load.
		ResultCode.resultCode = 0;
		
		initView();
		// Initial load runs with pageIndex 1 and controlFlag 0; true is passed through as the
		// isShow argument.
		initData(true);// 初始化数据
		return contentView;
	}

	/**
	 * Sends the list request for the current pageIndex with what code 1, passing currentPage, the
	 * user id as replyId, and psd as the MD5 of TimeUtils.getSystemTimeHour(). With no logged-in
	 * user nothing is sent, and the list and placeholder stay as they were.
	 */
	private void initData(boolean isShow) {
		LoginUser loginUser = LoginUser.getLoginUser();
		if (loginUser != null) {
			String replyId = loginUser.getId();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("currentPage", String
					.valueOf(pageIndex));
			params.addQueryStringParameter("replyId", replyId);
			params.addQueryStringParameter("psd", MD5Security
					.md5(TimeUtils.getSystemTimeHour()));

			RequestData.postData(params, handler, 1, getActivity(),
					RequestData.BBS_GET_PRODUCTS_LIST, "列表加载", isShow);
		}
	}
	
	/**
	 * Sends a like or unlike request for itemBean with what code 2; the progress label depends on
	 * whether itemBean is currently liked. Needs itemBean set and a logged-in user.
	 */
	private void savePraise(){
		LoginUser loginUser = LoginUser.getLoginUser();
		if(loginUser != null){
			String replyId = loginUser.getId();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("replyId", replyId);
			params.addQueryStringParameter("postId", itemBean.getId());

			RequestData.postData(params, handler, 2, getActivity(),
					RequestData.BBS_SAVE_PRAISE, itemBean.isPraise()?"正在取消赞":"正在点赞", false);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The response text is read from the message's Bundle under "result"; the what code
			// chooses the branch below.
			int what = msg.what;
			String result = msg.getData().getString("result");
			switch (what) {
			case 1:
				MLog.d("帖子发表", result);

				// Timeout text in the reply ends the refresh animation and shows the no-network
				// toast, with no change to mData or pageIndex.
				if (result.contains("ConnectTimeoutException")
						|| result.contains("java.net.SocketTimeoutException")) {
					MToast.showShort(getActivity(),
							R.string.no_network_connection);
					shitListView.completeOnRefresh();
					break;
				}

				if (result != null && result.length() > 0) {
					try {
						shitListView.completeOnRefresh();
						LogUtils.d("BBS list->" + result);
						JSONObject reObj = JSONObject.parseObject(result);
						boolean success = reObj.getBoolean("success");

						if (success) {

							JSONArray array = JSONObject.parseArray(reObj
									.getString("infomation"));
							// Example: 10 items on page 1 enable load-more and move pageIndex to
							// 2; 7 items disable load-more and leave pageIndex unchanged.
							if (array.size() >= 10) {
								shitListView.setPullLoadEnable(true);
								pageIndex++;// 如果数据够10条。请求下一页
							} else {
								shitListView.setPullLoadEnable(false);
							}
							if(controlFlag == 1){
								mData.clear();
							}
							for (int i = 0; i < array.size(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								// Each array element holds the post under "product". The like
								// count and the user's like state sit beside it and are copied
								// onto the entity.
								BBSSuggestProductEntity productEntity = JSONObject
										.toJavaObject(jsonObject
												.getJSONObject("product"),
												BBSSuggestProductEntity.class);
								productEntity.setPracount(jsonObject.getIntValue("pracount"));
								productEntity.setIsPraise(jsonObject.getBooleanValue("isPraise"));
								mData.add(productEntity);
							}
							adapter.notifyDataSetChanged();

							 defaultMessPan.setVisibility(View.GONE);
						}

						else {

							shitListView.completeOnRefresh();

							// A failure reply with pageIndex above 1 is treated as the end of the
							// list. On the first page, the placeholder shows only if nothing is
							// already listed.
							if (pageIndex > 1) {
								defaultMessPan.setVisibility(View.GONE);
								MToast.showShort(getActivity(),
										R.string.no_more_data);
							} else {
								if (mData.size() > 0) {
									defaultMessPan
											.setVisibility(View.GONE);
								} else {
									defaultMessPan
											.setVisibility(View.VISIBLE);
								}
							}

						}

					} catch (JSONException e) {
						e.printStackTrace();
						shitListView.completeOnRefresh();

						// A parse failure is reported as a network problem, and the placeholder
						// follows the same rule as a failure reply.
						MToast.showShort(getActivity(),
								R.string.no_network_connection);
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
			case 2:// 点赞
				try {
					if(result.contains("ConnectTimeoutException") || result.contains("java.net.SocketTimeoutException")){
						MToast.showShort(getActivity(), R.string.no_network_connection);
						break;
					}
					
					if (result != null && result.length() > 0) {
						LogUtils.d("点赞：" + result);
						JSONObject reObj = JSONObject.parseObject(result);
						boolean success = reObj.getBoolean("success");
						if (success) {
							// On success the like state is flipped locally, the count is taken
							// from the reply's "count", and the rows are redrawn.
							itemBean.setIsPraise(!itemBean.isPraise());
							itemBean.setPracount(reObj.getIntValue("count"));
							SAVE_PRAISE_FLAG = true;
							adapter.notifyDataSetChanged();
							
						} else {
							SAVE_PRAISE_FLAG = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void skip(Activity act, Class<?> cls) {
		
	}

	@Override
	protected void initView() {
		animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.opt_anim);
		defaultMessPan = (RelativeLayout) contentView
				.findViewById(R.id.default_Message_panle);

		shitListView = (XListView) contentView.findViewById(R.id.shit_listView);
		// 设置灌水列表不允许拉动加载数据
		shitListView.setPullLoadEnable(false);
		shitListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 and marks the reply to replace mData.
				pageIndex = 1;
				controlFlag = 1;
				initData(false);
			}

			@Override
			public void onLoadMore() {
				// Load-more keeps pageIndex, which the last full page already advanced, and marks
				// the reply to append.
				controlFlag = 0;
				initData(false);
			}
		});

		adapter = new CommonAdapter<BBSSuggestProductEntity>(getActivity(),
				mData, R.layout.item_bbs_shit_list) {
			@Override
			public void convert(ViewHolder helper, BBSSuggestProductEntity item) {
				helper.setText(R.id.bbs_shit_title, item.getTitle());
				helper.setText(R.id.bbs_shit_content, item.getContent());
				helper.setText(R.id.bbs_shit_replyperson, "示例管理员");
				helper.setText(R.id.bbs_shit_time, item.getSendTime());
				helper.setText(R.id.bbs_shit_opt, "帖子  "
						+ "( " + item.getJionNumber() + " )");
			}
		};
		shitListView.setAdapter(adapter);
		// 查看帖子详情
		shitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.d("帖子mData：" + mData.size());
				if (mData.size() > 0) {

					Intent intent = new Intent();

					intent.setClass(getActivity(), BBSTopicActivity.class);

					LogUtils.d("帖子当前条数：" + position);

					// Row positions are one past mData indexes: tapping position 1 sends
					// mData.get(0) as the "data" extra.
					intent.putExtra("data", mData.get(position - 1));// 传值
					startActivity(intent);
				}
			}
		});

		// 发帖
		mShitSendBtn = (Button) contentView.findViewById(R.id.bbs_shit_send);
		// Hidden when the view is built; the click handler below opens BBSSendPostActivity with no
		// extras.
		mShitSendBtn.setVisibility(View.GONE);
		mShitSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(),
						BBSSendPostActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		// When the shared ResultCode.resultCode is 1, reloads page 1 to replace mData with isShow
		// true. It then resets the flag so the reload happens once.
		if (ResultCode.resultCode == 1) {
			pageIndex = 1;
			controlFlag = 1;
			initData(true);
			ResultCode.resultCode = 0;
		}
		super.onResume();
	}
}
