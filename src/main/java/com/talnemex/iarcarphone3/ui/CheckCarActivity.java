/*
 * Runs a timed car-check screen. On creation it spins a scan image, pulses a dot and steps a
 * status label through five system names. After five seconds it posts the user's device id to the
 * remote diagnostic service. The reply comes back on the shared handler, where analData fills the
 * fault list, counts faults and calls AnimationStop. AnimationStop counts a score up from zero and
 * waits for a tap to fade out the check panel. Worker threads reach the views only by sending
 * messages to that handler.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.CarStoppageDetail;
import com.talnemex.iarcarphone3.custom.PullToRefreshListView;
import com.talnemex.iarcarphone3.custom.SearchView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MToast;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCarActivity extends BaseActivity{
	/**
	 * Handler code for one status-label step; code 1 carries the diagnosis reply and code 3
	 * carries one score step.
	 */
	protected static final int SCAN_LODING = 2;
	private PullToRefreshListView listView;
	private TextView title_text;
	private ImageView im_scan,im_dian;
	private RelativeLayout check_view,defaultMessPan,score_Layout;
	private TextView defalutText,tv_checking,error_count;
	private SearchView searchView;
	private CommonAdapter<CarStoppageDetail> adapter;
	private Message mmsg;
	/**
	 * The same list object is given to the adapter and this field is never reassigned, so analData
	 * only clears and refills it before notifying the adapter.
	 */
	private ArrayList<CarStoppageDetail> mData = new ArrayList<CarStoppageDetail>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chack_car_layout);
		addActivity(this);
		initView();
	}
	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("检查结果");
		im_scan = (ImageView) findViewById(R.id.im_scan);
		im_dian = (ImageView) findViewById(R.id.im_dian);
		check_view = (RelativeLayout) findViewById(R.id.chack_view);
		tv_checking = (TextView) findViewById(R.id.tv_checking);
		defaultMessPan = (RelativeLayout) findViewById(R.id.default_Message_panle);
		defalutText = (TextView) findViewById(R.id.default_Message_text);
		defalutText.setText("恭喜,您的车很健康");
		score_Layout = (RelativeLayout) findViewById(R.id.score_Layout);
		error_count = (TextView) findViewById(R.id.error_count);
		listView = (PullToRefreshListView) findViewById(R.id.listView);

		// Each fault row binds four fields of a CarStoppageDetail to the item layout's text views.
		adapter = new CommonAdapter<CarStoppageDetail>(context, mData,
				R.layout.activity_carstoppagedetailitem) {
			@Override
			public void convert(ViewHolder helper, CarStoppageDetail item) {
				helper.setText(R.id.stoppagetitle, item.getChinesedefine());
				helper.setText(R.id.stoppagecode, item.getFlag());
				helper.setText(R.id.stoppagecategory, item.getCategory());
				helper.setText(R.id.Stoppagebackground, item.getBackground());
			}
		};
		listView.setAdapter(adapter);
		AnimationStart();
		// The five-second delay matches the five one-second label steps sent by fillData, so the
		// request follows the last step.
		handler.postDelayed(run,5000);
	}

	private Runnable run = new Runnable() {

		@Override
		public void run() {
			requestData();
			// The runnable was posted once with postDelayed, so this only clears any pending copy;
			// it is not reposted.
			handler.removeCallbacks(this);
		}
	};
	private void requestData(){
		LoginUser loginUser = LoginUser.getLoginUser();
		// With no logged-in user nothing is sent, so the animations keep running and no score
		// appears.
		if(loginUser!=null){
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("deviceId", loginUser.getDeviceId());
			// The 1 passed here matches the handler case that calls analData.
			RequestData.postData(params, handler, 1, this, RequestData.RemoteDiagnosticServet, "正在检查车辆...",false);
		}
	}
	private int errorCount;
	private void  analData(Message msg){
		String result = msg.getData().getString("result", "");
		System.out.println("汽车体检"+result);
		// Timeout texts are matched before any parsing; these replies show a toast and leave the
		// animations running.
		if (result.contains("ConnectTimeoutException")) {
			MToast.show(this, "请求数据失败,请检查网络");
		}else if (result.contains("java.net.SocketTimeoutException")) {
			MToast.show(this, "请求数据失败,稍后再试!");
		}else if(result != null && result.length() > 0){
			try {
				JSONObject resultOBJ = new JSONObject(result);
				if(resultOBJ.getBoolean("success")){
					JSONArray array = resultOBJ.getJSONArray("errorlist");
					// Only a successful reply with a non-empty list hides the default message and
					// shows rows; an empty list or an unsuccessful reply stops with the default
					// message visible.
					if(array.length() > 0) {
						mData.clear();
						for (int i = 0; i < array.length(); i++) {
							// One per fault row. For example, three rows raise it to 3, which
							// AnimationStop turns into a score of 85.
							errorCount++;
							CarStoppageDetail carStoppageDetail = new CarStoppageDetail();
							JSONObject array_element = array.getJSONObject(i);
							String background = array_element.getString("background");
							String category = array_element.getString("category");
							String chinesedefine = array_element.getString("chinesedefine");
							String flag = array_element.getString("flag");
							carStoppageDetail.setBackground(background);
							carStoppageDetail.setChinesedefine(chinesedefine);
							carStoppageDetail.setCategory(category);
							carStoppageDetail.setFlag(flag);
							mData.add(carStoppageDetail);
						}
						adapter.notifyDataSetChanged();
						AnimationStop(View.GONE);
						defaultMessPan.setVisibility(View.GONE);
					}else{
						AnimationStop(View.VISIBLE);
					}
				}else{
					AnimationStop(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that cannot be read is a failure, as a timeout is: not a healthy car.
				adapter.notifyDataSetChanged();
				MToast.show(this, "请求数据失败,稍后再试!");
			}
		}
	}
	@Override
	protected void refresh(String... params) {
	}
	@Override
	protected void skip(Activity activity, Class<?> cls) {
	}

	public Message getMmsg() {
		return mmsg;
	}
	public void setMmsg(Message mmsg) {
		this.mmsg = mmsg;
	}

	private int visibility;
	//开始动画
	private void AnimationStart(){
		LinearInterpolator lin=new LinearInterpolator();
		RotateAnimation mRoteteAnimation=new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRoteteAnimation.setDuration(1500);
		mRoteteAnimation.setRepeatCount(Animation.INFINITE);
		mRoteteAnimation.setInterpolator(lin);
		im_scan.startAnimation(mRoteteAnimation);

		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(2000l);
		alpha.setInterpolator(lin);
		alpha.setRepeatCount(Animation.INFINITE);
		alpha.setRepeatMode(Animation.REVERSE);
		im_dian.startAnimation(alpha);
		fillData();
	}
	//停止动画
	private void AnimationStop(int i) {
		visibility = i;
		im_scan.clearAnimation();
		im_dian.clearAnimation();
		// Five points come off per fault. For example, 3 faults give 100 - 15 = 85 and the label
		// that points to the details, while 0 faults give 100 and the healthy text.
		final int score = 100 - errorCount*5;
		score_Layout.setVisibility(View.VISIBLE);
		tv_checking.setText(score < 100 ? "检查完毕，点击查看详细" : "检查完毕，您的车很健康");
		// The counting thread recomputes the same score from errorCount and sends it to the
		// handler one step at a time.
		setScore();
		// The fade runs once per tap. Its end hides the check and score panels and gives the
		// default message the visibility chosen by analData.
		final AlphaAnimation alpha = new AlphaAnimation(1,0);
		alpha.setDuration(1000l);
		alpha.setRepeatMode(Animation.REVERSE);
		alpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				check_view.setVisibility(View.GONE);
				defaultMessPan.setVisibility(visibility);
				score_Layout.setVisibility(View.GONE);
			}
		});
		check_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check_view.startAnimation(alpha);
				// Disabling the panel after starting the fade stops later taps from restarting it.
				check_view.setEnabled(false);
			}
		});
	}
	/**
	 * One label per SCAN_LODING message; the handler picks the shown entry with count.
	 */
	private String[] checkItems = {"车身系统","底盘系统","燃油系统","空气排放控制系统","网络通信系统"};
	private int count;

	private void fillData(){
		tv_checking.setText("开始准备释放空闲CPU线程");
		new Thread(){
			public void run() {
				for (int i =0; i < checkItems.length; i++) {
					Message msg = Message.obtain();
					// Code 2 makes the handler show checkItems[count]. The worker sets count after
					// sending, so the label reads whatever index the worker last stored.
					msg.what = SCAN_LODING;
					handler.sendMessage(msg);
					count =i ;
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}

	private void setScore(){
		new Thread(){
			public void run() {
				// For example, a score of 85 sends 86 messages (0 through 85), one every 25 ms,
				// which takes about 2.1 s. With more than 20 faults the score is negative and the
				// loop sends nothing.
				final int score = 100 - errorCount*5;
				for (int i = 0; i <= score; i++) {
					Message msg = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putInt("score",i);
					msg.what = 3;
					msg.setData(bundle);
					handler.sendMessage(msg);
					try {
						Thread.sleep(25L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

	}
	/**
	 * The handler is built as a field of the activity, so handleMessage runs on the thread that
	 * created the activity. That lets messages from the worker threads change views there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				analData(msg);
				break;
			case SCAN_LODING:
				tv_checking.setText("正在检查 "+checkItems[count]);
				break;
			case 3:
				int score = msg.getData().getInt("score");
				// Steps at or below zero are shown as 0.
				error_count.setText(score >0 ? score+"" : "0");
				break;
			}
		};
	};

}
