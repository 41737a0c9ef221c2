/*
 * Shows a paged list of posts without needing a logged-in user. onCreateView sets up the list and
 * adapter in initView, then requests the first page through RequestData.postData with the shared
 * handler and code 1. handleMessage parses the JSON reply into mData and refreshes the adapter.
 * pageIndex and controlFlag carry paging state from the pull listener to the reply handler, and a
 * tapped like button only plays an animation.
 */
package com.talnemex.iarcarphone3.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.BBSShitsBean;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class BBSSuggestFragment extends BaseFragment {

	private View contentView;
	private XListView shitListView;
	private CommonAdapter<BBSShitsBean> adapter;
	/**
	 * Passed to the adapter; the handler changes it and then calls notifyDataSetChanged.
	 */
	private ArrayList<BBSShitsBean> mData;
	private RelativeLayout defaultMessPan;
	/**
	 * Next page to request; returns to 1 on refresh and advances only after a full page of 10 or
	 * more posts.
	 */
	private int pageIndex = 1;
	private Animation animation;// 动画效果
	private int controlFlag; //控制是下拉或上拉，1：下拉，0：非下拉

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_bbsshits_layout, null);
		mData = new ArrayList<BBSShitsBean>();
		initView();
		initData(true);
		return contentView;
	}

	/**
	 * Requests page pageIndex with psd set to the MD5 digest of TimeUtils.getSystemTimeHour(); the
	 * reply arrives on handler as code 1.
	 */
	private void initData(boolean isShow) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("currentPage", pageIndex + "");
		params.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemTimeHour()));
		RequestData.postData(params, handler, 1, getActivity(), RequestData.BBS_SHIT_LIST, "列表加载", isShow);
	}

	/**
	 * No-argument Handler, bound to the Looper of the thread that creates the fragment; it reads
	 * the reply text from the bundle key result.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 1:// 列表加载
				try {
					// The pull indicator is stopped before the reply is inspected.
					shitListView.completeOnRefresh();
					String result = msg.getData().getString("result");
					LogUtils.d("BBS list->" + result);
					JSONObject reObj = JSONObject.parseObject(result);
					boolean success = reObj.getBoolean("success");
					if (success) {
						JSONArray array = JSONObject.parseArray(reObj.getString("infomation"));
						// Full page test: 10 posts on page 1 enables load-more and sets pageIndex
						// to 2, while fewer posts disable load-more and pageIndex stays the same.
						if (array.size() >= 10) {
							shitListView.setPullLoadEnable(true);
							pageIndex++;
						}else{
							shitListView.setPullLoadEnable(false);
						}
						// A refresh replaces the list; a load-more appends to it.
						if(controlFlag ==1  )
							mData.clear();
						
						for (int i = 0; i < array.size(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							// The post fields sit under Roastpost, with content, like count and
							// image URL beside it.
							BBSShitsBean shitsBean = JSONObject.toJavaObject(jsonObject.getJSONObject("Roastpost"), BBSShitsBean.class);
							shitsBean.setContent(jsonObject.getString("content"));
							shitsBean.setPracount(jsonObject.getIntValue("pracount"));
							shitsBean.setImageUrl(jsonObject.getString("imageUrl"));
							mData.add(shitsBean);
						}
						adapter.notifyDataSetChanged();
						defaultMessPan.setVisibility(View.GONE);
					}else{
						shitListView.completeOnRefresh();
						if(pageIndex > 1){
							defaultMessPan.setVisibility(View.GONE);
							MToast.showShort(getActivity(), R.string.no_more_data);
						}else{
							if(mData.size() > 0){
								defaultMessPan.setVisibility(View.GONE);
							}else{
								defaultMessPan.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					shitListView.completeOnRefresh();
					MToast.showShort(getActivity(), R.string.getdata_error);
					if(pageIndex > 1){
						defaultMessPan.setVisibility(View.GONE);
					}else{
						if(mData.size() > 0){
							defaultMessPan.setVisibility(View.GONE);
						}else{
							defaultMessPan.setVisibility(View.VISIBLE);
						}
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
				// Refresh restarts at page 1 and sets controlFlag so the reply clears the list.
				pageIndex = 1;
				controlFlag = 1;
				initData(false);
			}

			@Override
			public void onLoadMore() {
				controlFlag = 0;
				initData(false);
			}
		});
		adapter = new CommonAdapter<BBSShitsBean>(getActivity(), mData, R.layout.item_bbs_shit_list) {
			@Override
			public void convert(ViewHolder helper, BBSShitsBean item) {
				helper.setText(R.id.bbs_shit_title, item.getTitle());
				helper.setText(R.id.bbs_shit_content, item.getContent());
				helper.setText(R.id.bbs_shit_replyperson, item.getReplyPerson());
				helper.setText(R.id.bbs_shit_time, item.getSendTime());
				// The not-liked icon is always used, since this list keeps no liked state.
				Drawable img = getResources().getDrawable(R.drawable.bbs_opt_list);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				helper.setText(R.id.bbs_shit_opt, item.getPracount() + "", getResources().getColor(R.color.gray_time), img);
				helper.setViewOnclick(R.id.bbs_shit_opt, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.d("ViewID:" + v.getId());
						// The tap only animates the button; no request is sent.
						v.startAnimation(animation);
					}
				});
			}
		};
		shitListView.setAdapter(adapter);

	}
}
