/*
 * Shows one discussion topic, passed in as the "data" extra, above a paged, pull-to-refresh list
 * of its posts, and lets the user like or unlike a post, open a post's detail screen, or write a
 * new post. Every request goes through RequestData.postData with this activity's handler and a
 * what code: 1 for a page of posts, 2 for a like toggle. The listener callbacks and the handler
 * share pageIndex and controlFlag: a refresh sets pageIndex to 1 and controlFlag to 1, so the
 * handler clears mData before it appends. Results from child screens either reload from page 1 or
 * replace the matching post by id.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.BBSSuggestPostEntity;
import com.talnemex.iarcarphone3.adapter.model.BBSSuggestProductEntity;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

public class BBSTopicActivity extends BaseActivity {
	private Button mShitSendBtn;
	private Animation animation;
	private ArrayList<BBSSuggestPostEntity> mData;
	private BBSSuggestProductEntity productEntity;
	private View contentView;
	private boolean SAVE_PRAISE_FLAG;
	private XListView shitListView;
	private RelativeLayout defaultMessPan;
	private CommonAdapter<BBSSuggestPostEntity> adapter;
	private BBSSuggestPostEntity itemBean;
	private int pageIndex = 1,controlFlag;
	/**
	 * Created on the main thread, so it handles messages there. It reads the response text from
	 * the "result" bundle entry and branches on what: 1 is a post page, 2 is a like toggle.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			String result = msg.getData().getString("result");						
			switch (what) {
			case 1:
				MLog.d("帖子发表", result);
				// Timeouts are detected by the exception class names inside the result text. Only
				// the refresh indicator is stopped, and the list stays as it was.
				if (result.contains("ConnectTimeoutException")||result.contains("java.net.SocketTimeoutException")) {
					MToast.showShort(BBSTopicActivity.this,R.string.no_network_connection);
					shitListView.completeOnRefresh();
					return;
				} else {
					if (result != null && result.length() > 0) {
						try {
							shitListView.completeOnRefresh();
							LogUtils.d("BBS list->"+result);
							// The expected reply has a boolean "success" and an "infomation"
							// string holding a JSON array. Each element has a "postvoting" object
							// plus pracount, count and isPraise fields.
							JSONObject reObj =  JSONObject.parseObject(result);
							boolean success = reObj.getBoolean("success");
							if (success) {
								JSONArray array = JSONObject.parseArray(reObj.getString("infomation"));								
								// A full page is 10 rows. For example, if page 1 returns 10 rows,
								// load-more is enabled and pageIndex becomes 2 for the next
								// onLoadMore. If it returns 7, load-more is disabled and pageIndex
								// stays at 1.
								if (array.size() >= 10) {// 满10条显示加载
									shitListView.setPullLoadEnable(true);									
									pageIndex++;
								} else {
									shitListView.setPullLoadEnable(false);
								}
								// Clearing only after the response arrives keeps the old rows
								// visible while a refresh is in flight.
								if (controlFlag==1) {// 下拉刷新
									mData.clear();
								}
								for (int i = 0; i < array.size(); i++) {
									 JSONObject jsonObject = array.getJSONObject(i);
									 // The entity comes from the nested postvoting object, and the
									 // three outer fields are then copied onto it.
									 BBSSuggestPostEntity postEntity = JSONObject.toJavaObject(jsonObject.getJSONObject("postvoting"), BBSSuggestPostEntity.class);
									 postEntity.setPracount(jsonObject.getIntValue("pracount"));
									 postEntity.setCount(jsonObject.getIntValue("count"));
									 postEntity.setIsPraise(jsonObject.getBooleanValue("isPraise"));									
									mData.add(postEntity);
								}
								adapter.notifyDataSetChanged();
								defaultMessPan.setVisibility(View.GONE);
							} else {
								shitListView.completeOnRefresh();
								// pageIndex above 1 means an earlier full page was loaded, so a
								// failure here is reported as no more data. The empty placeholder
								// shows only when nothing has been loaded.
								if (pageIndex > 1) {
									defaultMessPan.setVisibility(View.GONE);
									MToast.showShort(BBSTopicActivity.this, R.string.no_more_data);
								} else if (mData.size() > 0) {
									defaultMessPan.setVisibility(View.GONE);
								} else {
									defaultMessPan.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							// A parse failure shows the network-error toast and uses the same
							// placeholder rules as a failed reply.
							e.printStackTrace();
							shitListView.completeOnRefresh();
							MToast.showShort(BBSTopicActivity.this,R.string.no_network_connection);
							if (pageIndex > 1) {
								defaultMessPan.setVisibility(View.GONE);
							} else if (mData.size() > 0) {
								defaultMessPan.setVisibility(View.GONE);
							} else {
								defaultMessPan.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				break;
				//点赞
			case 2:
				try {
					if (result.contains("ConnectTimeoutException")||result.contains("java.net.SocketTimeoutException")) {
						MToast.showShort(BBSTopicActivity.this,R.string.no_network_connection);
						return;
					} else {
						if (result != null && result.length() > 0) {							
							LogUtils.d("点赞："+result);
							JSONObject reObj =  JSONObject.parseObject(result);
							boolean success = reObj.getBoolean("success");							
							if(success){
								// On success the like state is flipped locally, and only the count
								// comes from the reply's "count". itemBean must already hold the
								// clicked post, which the click listener sets before savePraise.
								itemBean.setIsPraise(!itemBean.isPraise());
								itemBean.setPracount(reObj.getIntValue("count"));
								SAVE_PRAISE_FLAG = true;	
								adapter.notifyDataSetChanged();
							}else{
								SAVE_PRAISE_FLAG = false;
							}				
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
		};
	};
	private final int GO_DETAIL_CODE=1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbstopic_layout);
		mData = new ArrayList<BBSSuggestPostEntity>();
		// initView and initData both dereference productEntity, so the "data" extra must be
		// present.
		productEntity=getIntent().getParcelableExtra("data");
		// Resets the shared static result code each time this screen is created.
		ResultCode.resultCode = RESULT_CANCELED;		
		initView();		
		initData(true);
	}
	/**
	 * 获取数据
	 * @param loadingState
	 */
	private void initData(boolean loadingState) {
		LoginUser user = LoginUser.getLoginUser();
		if(user!=null){
			String replyId=user.getId();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("currentPage", pageIndex+"");
			params.addQueryStringParameter("replyId", replyId);
			params.addQueryStringParameter("pid", productEntity.getId());
			params.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemTimeHour()));
			RequestData.postData(params, handler, 1, this,RequestData.BBS_GET_POST_LIST, "列表加载", loadingState);
		}
	}
	/**
	 * 点赞
	 */
	private void savePraise(){
		LoginUser user = LoginUser.getLoginUser();
		if(user!=null){
			String replyId=user.getId();
			RequestParams params = new RequestParams();			
			params.addQueryStringParameter("replyId", replyId);
			params.addQueryStringParameter("postId", itemBean.getId());
			RequestData.postData(params, handler, 2, this,RequestData.BBS_SAVE_PRAISE, itemBean.isPraise()?"正在取消赞":"正在点赞", true);
		}		
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
	}

	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.title_text)).setText("话题讨论");
		TextView mTitle = (TextView) findViewById(R.id.bbs_shit_title);
		TextView content = (TextView) findViewById(R.id.bbs_shit_content);
		TextView reviewCount = (TextView) findViewById(R.id.bbs_shit_opt);
		TextView time = (TextView) findViewById(R.id.bbs_shit_time);
		TextView reviewPerson = (TextView) findViewById(R.id.bbs_shit_replyperson);
		LogUtils.d("BBSSuggestProductEntity-->>"+productEntity.toString());
		mTitle.setText(productEntity.getTitle());
		content.setText(productEntity.getContent() + "");
		reviewCount.setText("回复(" + productEntity.getJionNumber() + ")");
		time.setText(productEntity.getSendTime());
		reviewPerson.setText("星河管理员");
		animation = AnimationUtils.loadAnimation(this, R.anim.opt_anim);
		defaultMessPan = (RelativeLayout) findViewById(R.id.default_Message_panle);
		shitListView = (XListView) findViewById(R.id.shit_listView);
		// Load-more stays off until the handler receives a full page.
		shitListView.setPullLoadEnable(false);
		shitListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {				
				pageIndex=1;
				controlFlag=1;				
				initData(false);

			}

			@Override
			public void onLoadMore() {
				
				// pageIndex is not changed here; the handler already advanced it when the last
				// full page arrived.
				controlFlag=0;
				initData(false);
			}
		});
		adapter = new CommonAdapter<BBSSuggestPostEntity>(this, mData,R.layout.item_bbs_shit_list) {
			@Override
			public void convert(ViewHolder helper, final BBSSuggestPostEntity item) {
				helper.setText(R.id.bbs_shit_title, item.getTitle());
				helper.setText(R.id.bbs_shit_content, item.getContent());
				helper.setText(R.id.bbs_shit_replyperson, item.getReplyPerson());
				helper.setText(R.id.bbs_shit_time, item.getSendTime());
				Drawable img = null;
				if (item.isPraise()) {
					img = getResources().getDrawable(R.drawable.bbs_opted_list);
				} else {
					img = getResources().getDrawable(R.drawable.bbs_opt_list);
				}
				img.setBounds(0, 0, img.getMinimumWidth(),img.getMinimumHeight());
				helper.setText(R.id.bbs_shit_opt, item.getPracount()+ "", getResources().getColor(R.color.gray_time), img);			
				// The tag stores the item's index in mData, the first equal match found by
				// indexOf. The click listener reads it back to pick itemBean.
				helper.setTag(R.id.bbs_shit_opt, mData.indexOf(item));
				helper.setViewOnclick(R.id.bbs_shit_opt, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtils.d("ViewID:"+v.getId());
						// One Animation instance is shared by every like button.
						v.startAnimation(animation);
						LogUtils.d("点击--->" + v.getTag());
						itemBean=mData.get((Integer) v.getTag());
						savePraise();
					}
				});

			}
		};
		shitListView.setAdapter(adapter);
		shitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				LogUtils.d("帖子mData："+mData.size());
				if(mData.size()>0){
					Intent intent=new Intent();
					intent.setClass(BBSTopicActivity.this, BBSSugDetailActivity.class);
					intent.putExtra("requestCode", GO_DETAIL_CODE);
					LogUtils.d("帖子当前条数："+position);
					// The list position is shifted down by one before indexing mData, so list
					// position 1 maps to mData[0].
					intent.putExtra("data", mData.get(position-1));
					startActivityForResult(intent, GO_DETAIL_CODE);
				}
			}
		});
		mShitSendBtn = (Button) findViewById(R.id.bbs_shit_send);
		mShitSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BBSTopicActivity.this,BBSSendPostActivity.class);
				intent.putExtra("data", productEntity);
				intent.putExtra("requestCode", 2);
				startActivityForResult(intent,2);
				
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code, not the request code. Code 20 means a post was published,
		// so the list reloads from page 1 with clearing. Any other code reads the returned post
		// from "data" and replaces every mData entry with the same id.
		switch (resultCode) {
		case 20://发表成功刷新列表
			pageIndex=1;
			controlFlag=1;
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
