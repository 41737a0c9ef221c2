/*
 * Shows a paged news list for the logged-in user's department. initData posts the department id,
 * the current pageIndex and an MD5 of the department id plus the system date, and the shared
 * handler parses the JSON reply into mData and refreshes the adapter. Pull-to-refresh resets
 * pageIndex to 1 before asking, while load-more asks for whatever page the handler last advanced
 * to. The handler advances pageIndex and enables load-more only when a reply holds at least 10
 * items, and a page-1 reply empties the list first. Tapping a row opens NewsDetailActivity with
 * the matching bean.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.NewsInformationBean;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//新闻列表
public class NewsInformationActivity extends BaseActivity {
    private XListView newsInformationList;//新闻列表
    private RelativeLayout defaultMessPan; 
    private ArrayList<NewsInformationBean> mData; //新闻列表数据源
	private BitmapUtils bitmapUtils;//设置bitmap
	private CommonAdapter<NewsInformationBean> adapter;//适配器
	private RelativeLayout loadProgressBar;//加载
	private TextView moreTextView;//更多
	private TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_information_layout);
		addActivity(this);//添加activity
		mData=new ArrayList<NewsInformationBean>();//初始化新闻列表模型
		// One BitmapUtils serves both the row image loads in the adapter and the scroll listener
		// that pauses those loads.
		bitmapUtils = new BitmapUtils(this);//初始化bitmap
		initView();//初始化视图
		initData(true);//加载数据
		
	}
	@Override
	protected void refresh(String... params) {
		
	}
	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("新闻列表");
		defaultMessPan=(RelativeLayout) findViewById(R.id.default_Message_panle);
		newsInformationList=(XListView) findViewById(R.id.news_information_listView);//listView列表
		// Load-more starts off; the handler turns it on only after a page with 10 or more items
		// arrives.
		newsInformationList.setPullLoadEnable(false);
		newsInformationList.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pageIndex=1;//刷新时调到第一页
				initData(false);
			}
			
			@Override
			public void onLoadMore() {
				// pageIndex is not changed here because the handler already incremented it after
				// the last full page, so this requests the following page.
				initData(false);
			}
		});
		
		adapter=new CommonAdapter<NewsInformationBean>(context, mData, R.layout.item_news_information_list) {
			@Override
			public void convert(ViewHolder helper, NewsInformationBean item) {
				 // An empty image URL falls back to the launcher icon instead of a network load.
				 if("".equals(item.getNewsBitMapUrl())){
					 helper.setImageResource(R.id.news_bitmap, R.drawable.ic_launcher);
				 }else{
					 helper.setIntentBitmap(R.id.news_bitmap,item.getNewsBitMapUrl() , bitmapUtils);
				 }
				 				
				 helper.setText(R.id.news_title, item.getNewsTitle());
				 helper.setText(R.id.news_time, item.getNewsTime());
			}
		};
		
		// With pauseOnScroll false and pauseOnFling true, image loading is suspended only while
		// the list is flinging.
		newsInformationList.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		newsInformationList.setAdapter(adapter);
		
		//打开新闻详情
		newsInformationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("新闻mData："+mData.size());
				if(mData.size()>0){
					Intent intent = new Intent();
					intent.setClass(NewsInformationActivity.this, NewsDetailActivity.class);
					System.out.println("新闻当前条数："+position);
					// The list position is shifted down by one before indexing mData, so position
					// 1 maps to mData index 0; the size check guards only the empty list.
					intent.putExtra("data", mData.get(position-1));
					startActivity(intent);				
				}			
			}
		});
	}
	//activity之间的跳转
	@Override
	protected void skip(Activity act, Class<?> cls) {
	}
	/**
	 * pageIndex is read by initData and advanced or reset by the handler and onRefresh, so all
	 * three must agree on which page is next.
	 */
	private int pageIndex=1;//分页页数
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The raw reply arrives in the message bundle under "result"; a reply that is not
			// valid JSON lands in the catch block below.
			String result = msg.getData().getString("result");
			MLog.e("news list->", result);
			try {
				JSONObject resultOBJ = new JSONObject(result);
				// The refresh indicator is stopped as soon as the reply parses, whether or not it
				// reports success.
				newsInformationList.completeOnRefresh();
				if (resultOBJ.getBoolean("success")) {
					defaultMessPan.setVisibility(View.GONE);//隐藏无数据提示panel
					if (pageIndex==1) {
						//刷新数据
						mData.clear();
						adapter.notifyDataSetChanged();
					}
					JSONArray array = resultOBJ.getJSONArray("infomation");
					if (array.length() > 0) {
						// 是否可以加载更多
						if (array.length() >= 10) {
							newsInformationList.setPullLoadEnable(true);
							pageIndex++;
						} else {
							newsInformationList.setPullLoadEnable(false);
						}
						
						if (controlFlag ==1) {
							// 刷新
							mData.clear();
						}
						for (int i = 0; i < array.length(); i++) {
							NewsInformationBean informationBean= new NewsInformationBean();
							JSONObject oneObj = array.getJSONObject(i);
							informationBean.setNewsId(oneObj.getString("id"));//新闻id
							informationBean.setNewsTime(oneObj.getString("date"));//新闻时间
							informationBean.setNewsTitle(oneObj.getString("title"));//新闻标题
							String imgurl=oneObj.getString("img").trim();
							if(imgurl.contains("&http://")){
								informationBean.setNewsBitMapUrl(imgurl.split("&http://")[0]);
							}else{
								informationBean.setNewsBitMapUrl(imgurl);
							}							
							mData.add(informationBean);
						}
						adapter.notifyDataSetChanged();
					}
				}else{
					newsInformationList.completeOnRefresh();
					// A failed reply past page 1 is taken as the end of the data: the current list
					// stays and a toast is shown. On page 1 the empty-data panel is shown instead.
					if(pageIndex>1){
						defaultMessPan.setVisibility(View.GONE);//隐藏无数据提示panel
						MToast.showShort(context,R.string.no_more_data);
					}else{
						defaultMessPan.setVisibility(View.VISIBLE);//显示无数据提示panel
					}					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				newsInformationList.completeOnRefresh();
				MToast.showShort(context,R.string.getdata_error);
				// A parse error follows the same page rule: the list is kept after page 1, and the
				// empty panel is shown on page 1.
				if(pageIndex>1){
					defaultMessPan.setVisibility(View.GONE);//隐藏无数据提示panel
				}else{
					defaultMessPan.setVisibility(View.VISIBLE);//显示无数据提示panel
				}
			}
		}
	};
	private int controlFlag;
	private boolean isShowDi=true;
	/**
	 * Nothing is sent unless User.getUser() returns a user. The reply comes back on handler with
	 * what set to 1.
	 */
	private void initData( boolean isShow)  {
		RequestParams params = new RequestParams();	
		LoginUser loginUser = LoginUser.getLoginUser();
		if (User.getUser()!=null) {
			String factory=loginUser.getDeptid();
			MLog.e("新闻4S店：", factory);
			params.addQueryStringParameter("deptid", factory);
			params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));//分页
			params.addQueryStringParameter("psd",
					MD5Security.md5(factory + TimeUtils.getSystemDate()));
			RequestData.postData(params, handler, 1, this, RequestData.NEWS_LIST, "正在加载...", isShowDi);
		}
	}
	
}
