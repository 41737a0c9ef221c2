/*
 * Shows a paged, pull-to-refresh list of forum posts and lets the user like or unlike each one.
 * initData and savePraise send requests through RequestData with this fragment's handler: list
 * replies come back as message 1 and like replies as message 2. handleMessage parses the JSON and
 * updates mData, which the adapter renders. pageIndex, controlFlag and itemBean are shared between
 * the list callbacks and the handler, so each must be set before its request goes out. A returning
 * activity either forces a reload from page one or hands back an edited post, which replaces the
 * matching entry.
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
import com.talnemex.iarcarphone3.adapter.model.BBSShitsBean;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.ui.BBSSendPostActivity;
import com.talnemex.iarcarphone3.ui.BBSShitDetailActivity;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class BBSShitsFragment extends BaseFragment{

	//数据完全加载后 的 View显示状态控制
	private RelativeLayout defaultMessPan;
	//吐槽评表
	private XListView shitListView;
	//吐槽评表适配器
	private CommonAdapter<BBSShitsBean> adapter;
	//吐槽数据集合
	private ArrayList<BBSShitsBean> mData;
	//列表分页的当前页
	private int pageIndex=1;
	//进行点赞操作的Item
	private BBSShitsBean itemBean;
	//记录点赞请求是否成功
	private boolean SAVE_PRAISE_FLAG;
	/**
	 * Loaded once in initView and played on the like button each time it is tapped.
	 */
	private Animation animation;
	//标识当前操作是 上拉加载更多（flag=0）还是 下拉刷新（flag=1）
	private int controlFlag;
	//吐槽评表首页布局
	private View contentView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView=inflater.inflate(R.layout.fragment_bbsshits_layout, null);
		// mData must exist before initView runs, because the adapter wraps this same list object
		// and later changes only notify it.
		mData=new ArrayList<BBSShitsBean>();
		ResultCode.resultCode=0;//重置resultCode
		initView();
		//第一次进入该界面 显示对话框
		initData(true);
		return contentView;
	}
	
	
	//Handler
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what=msg.what;
			// Both message types carry the server reply, or an exception text, under the "result"
			// key.
			String result=msg.getData().getString("result");
			switch (what) {
			case 1:
				//数据加载回调
				MLog.d("帖子发表", result);
				if(result.contains("ConnectTimeoutException")||result.contains("java.net.SocketTimeoutException")){
					MToast.showShort(getActivity(), R.string.no_network_connection);
					shitListView.completeOnRefresh();
					break;
				}
				if (result!=null&&result.length()>0) {
					try {
						shitListView.completeOnRefresh();
						LogUtils.d("BBS list->"+result);
						JSONObject reObj=JSONObject.parseObject(result);
						//解析数据后装入JavaBean
						boolean success=reObj.getBoolean("success");
						// 数据请求成功
						if(success){
							JSONArray array=JSONObject.parseArray(reObj.getString("infomation"));
							// Ten posts count as a full page. For example, a first page of 10
							// turns on load-more and moves pageIndex to 2, while a page of 7 turns
							// load-more off and leaves pageIndex at 1.
							if(array.size()>=10){
								shitListView.setPullLoadEnable(true);
								pageIndex++;
							}else{
								shitListView.setPullLoadEnable(false);
							}
							// On refresh (controlFlag 1) the old posts are dropped only here,
							// after a successful reply, so a failed refresh keeps what is shown.
							// On load-more the new posts are appended.
							if(controlFlag==1){
								mData.clear();
							}
							for(int i=0;i<array.size();i++){
								JSONObject jsonObject=array.getJSONObject(i);
								// Most post fields come from the nested "Roastpost" object.
								// Content, like count, image URL, reply count and like state are
								// copied from the outer item.
								BBSShitsBean shitsBean=JSONObject.toJavaObject(jsonObject.getJSONObject("Roastpost"), BBSShitsBean.class);
								shitsBean.setContent(jsonObject.getString("content"));
								shitsBean.setPracount(jsonObject.getIntValue("pracount"));
								shitsBean.setImageUrl(jsonObject.getString("imageUrl"));
								//回复数量统计从0开始
								int count=jsonObject.getIntValue("count");
								// The server count is reduced by one and floored at zero: 3
								// becomes 2, while 1 or 0 become 0.
								shitsBean.setCount(count<=1?0:(count-1));
								shitsBean.setPraise(jsonObject.getBooleanValue("isPraise"));
								mData.add(shitsBean);
							}
							adapter.notifyDataSetChanged();
							defaultMessPan.setVisibility(View.GONE);
						}else{
							//请求数据失败
							shitListView.completeOnRefresh();
							// A failed reply past the first page is reported as no more data, and
							// the placeholder panel stays hidden. On page one the placeholder
							// shows only when no posts are held.
							if(pageIndex>1){
								defaultMessPan.setVisibility(View.GONE);
								MToast.showShort(getActivity(), R.string.no_more_data);
								break;
							}
							if (mData.size()>0) {
								defaultMessPan.setVisibility(View.GONE);
							} else {
								defaultMessPan.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						shitListView.completeOnRefresh();
						MToast.showShort(getActivity(), R.string.no_network_connection);
						// When parsing fails past page one, the placeholder stays hidden whatever
						// mData holds.
						if(pageIndex>1){
							defaultMessPan.setVisibility(View.GONE);
							break;
						}
						if (mData.size()>0) {
							defaultMessPan.setVisibility(View.GONE);
						} else {
							defaultMessPan.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			case 2:
				//点赞
				try {
					if(result.contains("ConnectTimeoutException")||result.contains("java.net.SocketTimeoutException")){
						MToast.showShort(getActivity(), R.string.no_network_connection);
						break;
					}
					if (result!=null&&result.length()>0) {
						LogUtils.d("点赞："+result);
						JSONObject reObj=JSONObject.parseObject(result);
						if(reObj.getBoolean("success")){
							// A successful reply flips the stored like state and takes the new
							// total from the reply's "count"; the redraw then shows both.
							itemBean.setPraise(!itemBean.isPraise());
							itemBean.setPracount(reObj.getIntValue("count"));
							SAVE_PRAISE_FLAG=true;
							adapter.notifyDataSetChanged();
						}else{
							SAVE_PRAISE_FLAG=false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	/**
	 * Sends nothing when no user is logged in, so the list stays as it is. The request asks for
	 * the page in pageIndex. isShow is passed on to RequestData and is true only for the first
	 * load and for the reload after result code 20.
	 */
	private void initData(boolean isShow){
		LoginUser user=LoginUser.getLoginUser();
		if(user!=null){
			String replyId=user.getId();
			RequestParams params =new RequestParams();
			params.addQueryStringParameter("currentPage", pageIndex+"");
			params.addQueryStringParameter("replyId", replyId);
			params.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemTimeHour()));
			RequestData.postData(params, handler, 1, getActivity(), RequestData.BBS_SHIT_LIST,"列表加载",isShow);
		}
	}
	
	/**
	 * itemBean must be set before this is called. The progress text depends on whether that post
	 * is already liked.
	 */
	private void savePraise(){
		LoginUser user=LoginUser.getLoginUser();
		if(user!=null){
			String replyId=user.getId();
			RequestParams params =new RequestParams();
			params.addQueryStringParameter("replyId", replyId);
			params.addQueryStringParameter("postId", itemBean.getId());
			RequestData.postData(params, handler, 2, getActivity(), RequestData.BBS_SAVE_PRAISE, itemBean.isPraise()?"正在取消赞":"正在点赞", true);
		}
	}
	
	
	@Override
	protected void skip(Activity act, Class<?> cls) {
		
	}


	@Override
	protected void initView() {
		animation=AnimationUtils.loadAnimation(getActivity(), R.anim.opt_anim);
		defaultMessPan=(RelativeLayout) contentView.findViewById(R.id.default_Message_panle);
		shitListView=(XListView) contentView.findViewById(R.id.shit_listView);
		// Load-more stays off until a full page arrives.
		shitListView.setPullLoadEnable(false);
		shitListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh starts again from page one; the list itself is cleared later in the
				// handler, and only if the reply succeeds.
				pageIndex=1;
				controlFlag=1;
				initData(false);
			}
			
			@Override
			public void onLoadMore() {
				controlFlag=0;
				initData(false);
			}
		});
		adapter=new CommonAdapter<BBSShitsBean>(getActivity(), mData, R.layout.item_bbs_shit_list) {
			
			@Override
			public void convert(ViewHolder helper, BBSShitsBean item) {
				helper.setText(R.id.bbs_shit_title, item.getTitle());
				helper.setText(R.id.bbs_shit_content, item.getContent());
				helper.setText(R.id.bbs_shit_replyperson, item.getReplyPerson());
				helper.setText(R.id.bbs_shit_time, item.getSendTime());
				Drawable img = null;
				if(item.isPraise()){
					img=getResources().getDrawable(R.drawable.bbs_opted_list);
				}else{
					img=getResources().getDrawable(R.drawable.bbs_opt_list);
				}
				
				img.setBounds(0, 0, img.getMinimumWidth(),
						img.getMinimumHeight());
				helper.setText(R.id.bbs_shit_opt, item.getPracount()+"", getResources()
						.getColor(R.color.gray_time),img);
				// The tag holds the post's index in mData, found by indexOf, which returns the
				// first element equal to item. The click listener reads it back to choose
				// itemBean.
				helper.setTag(R.id.bbs_shit_opt, mData.indexOf(item));
				helper.setViewOnclick(R.id.bbs_shit_opt, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtils.d("ViewID:"+v.getId());
						v.startAnimation(animation);
						LogUtils.d("点击--->"+v.getTag());
						itemBean=mData.get((Integer)v.getTag());
						savePraise();
					}
				});
			}
		};
		shitListView.setAdapter(adapter);
		shitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.d("帖子mData："+mData.size());
				if(mData.size()>0){
					Intent intent = new Intent();
					intent.setClass(getActivity(), BBSShitDetailActivity.class);
					LogUtils.d("帖子当前条数："+position);
					// List position p is read as mData index p-1, so position 1 maps to the first
					// post.
					intent.putExtra("data", mData.get(position-1));
					// The detail screen and the send screen both use request code 0, so
					// onActivityResult tells them apart only by resultCode.
					startActivityForResult(intent, 0);
				}
			}
		});
		mShitSendBtn=(Button) contentView.findViewById(R.id.bbs_shit_send);
		mShitSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(), BBSSendPostActivity.class);
				intent.putExtra("requestCode", 0);
				startActivityForResult(intent, 0);
			}
		});
		
	}

	private Button mShitSendBtn;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 reloads from page one with the dialog shown. Any other code that carries
		// data replaces the posts whose id matches the returned post.
		switch (resultCode) {
		case 20:
			//重新加载列表
			pageIndex=1;
			controlFlag=1;
			initData(true);
			break;
		default:
			//用返回的帖子替换列表中的同一帖子
			if(data==null){
				break;
			}
			BBSShitsBean shitReview=(BBSShitsBean) data.getSerializableExtra("data");
			for(int j=0;j<mData.size();j++){
				// Every entry with a matching id is replaced, not only the first.
				if(mData.get(j).getId().equals(shitReview.getId())){
					mData.set(j, shitReview);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}
}
