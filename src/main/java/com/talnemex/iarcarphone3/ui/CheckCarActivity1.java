/*
 * Runs a simulated vehicle check screen around one remote diagnostic request. initData posts the
 * logged-in user's deviceId with handler code 1. analData then parses the reply into the fault
 * list mData and per-system counts in eCount, and startThread launches two worker threads. One
 * thread steps through checkItems with code 2 messages and ends with code 4; the other sends
 * random scores with code 3 until AnimationStop clears isCondition, then sends code 5. The handler
 * builds checkData row by row for checkAdapter, code 5 shows the final score and a history footer
 * button, and tapping a row opens CheckCarDetailActivity with the faults whose flag starts with
 * that row's eType.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.CarStoppageDetail;
import com.talnemex.iarcarphone3.adapter.model.CheckCarBean;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.DimenUtils;
import com.talnemex.iarcarphone3.utils.JumpingBeans;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.MathUtils;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCarActivity1 extends BaseActivity implements View.OnClickListener {
	private TextView title_text, check_score;
	private ImageView img_dian, img_anim;
	private Animation animation, checkingAnim;
	private AlphaAnimation dianAnim, successInAnim, scoreOutAnim;
	private TextView checkStateText;
	private RelativeLayout successLayout;
	private LinearLayout scoreLayout;
	private Button reCheck;
	private JumpingBeans.Builder jumpingBuilder;
	private JumpingBeans jumpingBeans;

	private RelativeLayout connectioning_layout, connect_failed_layout;
	private ImageView connect_img;
	private TextView connect_failed_text, connect_reconnectBtn;
	private ListView checking_listview;
	private CommonAdapter<CheckCarBean> checkAdapter;
	private CommonAdapter<CarStoppageDetail> mAdapter;
	private ArrayList<CarStoppageDetail> mData = new ArrayList<CarStoppageDetail>();
	private ArrayList<CheckCarBean> checkData = new ArrayList<CheckCarBean>();

	/**
	 * Fault tallies filled by analData, one slot per flag prefix: index 0 for B, 1 for C, 2 for P,
	 * 3 for U; index 4 is never written here and stays 0.
	 */
	private int eCount[] = new int[5];
	private Button showHis;
	private String checkItems[] = { "建立连接", "正在检查->车身系统", "正在检查->底盘系统",
			"正在检查->燃油、空气系统", "正在检查->网络通信系统", "正在检查->动力总成系统" };
	/**
	 * Created on the activity's thread, so messages from the two worker threads are handled there
	 * in the order they were sent, which is what lets them change views and checkData.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 体检请求返回数据
				analData(msg);
				break;
			case 2:// 改变检测
				int postion = msg.getData().getInt("key");
				if (checkData.size() > 0) {
					CheckCarBean tempCheckCarBean = checkData.get(checkData
							.size() - 1);
					int tempEcount = 0;
					// Each step first finalizes the previous row, whose index is one less than the
					// key. Example: key 2 arrives while the last row is checkItems[1], so postion
					// - 1 is 1, giving that row eCount[0] and eType "B"; key 5 gives row 4
					// eCount[3] and "U". For key 1 no case matches, so the connection row gets
					// count 0 and becomes safe. Key 0 finds checkData empty, since startThread
					// cleared it.
					switch (postion - 1) {
					case 1:
						tempEcount = eCount[0];
						tempCheckCarBean.seteType("B");
						break;
					case 2:
						tempEcount = eCount[1];
						tempCheckCarBean.seteType("C");
						break;
					case 3:
						tempEcount = eCount[2];
						tempCheckCarBean.seteType("P");
						break;
					case 4:
						tempEcount = eCount[3];
						tempCheckCarBean.seteType("U");
						break;
					}
					tempCheckCarBean.seteCount(tempEcount);
					// A nonzero count switches the row to IS_MATTER, which the adapter draws as a
					// badge with the number instead of the result icon.
					if (tempEcount != 0) {
						tempCheckCarBean.setCheckResult(CheckCarBean.IS_MATTER);
					} else {
						tempCheckCarBean.setCheckResult(CheckCarBean.IS_SAFE);
					}
					checkData.set(checkData.size() - 1, tempCheckCarBean);
				}
				// The key is also the index into checkItems, so the item just added is the next one,
				// from "建立连接" through "动力总成系统". It is marked 18 (checking) until the next key or
				// message 4 finalizes it.
				String str = checkItems[postion];
				setTextwAnim(str);
				CheckCarBean checkCarBean = new CheckCarBean();
				checkCarBean.setCheckItem(str);
				checkCarBean.setCheckResult(CheckCarBean.IS_CHECKING);
				checkData.add(checkCarBean);
				checkAdapter.notifyDataSetChanged();
				break;
			case 3:// 改变分数
				check_score.setText(msg.getData().getString("key"));
				break;
			case 4:// 检测完成，最后一项
				// The last step row, checkItems[5], never gets a count and always ends as safe.
				// AnimationStop then clears isCondition, which lets the score thread leave its
				// loop and send code 5.
				if (checkData.size() > 0) {
					CheckCarBean tempCheckCarBean = checkData.get(checkData
							.size() - 1);
					tempCheckCarBean.setCheckResult(CheckCarBean.IS_SAFE);
					checkData.set(checkData.size() - 1, tempCheckCarBean);
				}
				checkAdapter.notifyDataSetChanged();
				AnimationStop();
				break;
			case 5:
				setTextwAnim("检测完成");
				// The final score is the number of faults rather than a random value: 3 faults
				// show "3.0". With none, "0.0" is shown and the success panel fades in over the
				// score.
				if (mData.size() > 0) {
					check_score.setText(mData.size() + ".0");
				} else {
					check_score.setText("0.0");
					showSuccessAnim();
				}
				addFooterView();
				break;
			}
		};
	};
	/**
	 * Loop condition of the score thread; AnimationStop sets it false, and both restart paths in
	 * onClick set it true again before sending a new request.
	 */
	private boolean isCondition = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initAnim, because initAnim starts animations on views that
		// initView looks up.
		setContentView(R.layout.activity_check_car_header);
		initView();
		initData();
		initAnim();
	}

	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("车辆检测");
		scoreLayout = (LinearLayout) findViewById(R.id.scoreLayout);
		successLayout = (RelativeLayout) findViewById(R.id.successLayout);
		reCheck = (Button) findViewById(R.id.reCheck);
		reCheck.setOnClickListener(this);
		img_anim = (ImageView) findViewById(R.id.header_check);
		img_dian = (ImageView) findViewById(R.id.header_dian);
		img_dian.setVisibility(View.GONE);
		img_anim.setVisibility(View.GONE);
		checkStateText = (TextView) findViewById(R.id.textView1);
		check_score = (TextView) findViewById(R.id.check_score);
		jumpingBuilder = new JumpingBeans.Builder();
		setTextwAnim("正在建立连接");
		jumpingBeans = jumpingBuilder.appendJumpingDots(checkStateText).build();

		// 连接
		connectioning_layout = (RelativeLayout) findViewById(R.id.check_connectioning);
		connect_img = (ImageView) findViewById(R.id.check_connect_anim);
		connect_failed_layout = (RelativeLayout) findViewById(R.id.check_connect_failed);
		connect_failed_text = (TextView) findViewById(R.id.check_connect_failed_text);
		connect_reconnectBtn = (TextView) findViewById(R.id.check_reconnect);
		connect_reconnectBtn.setOnClickListener(this);

		// 条目
		checking_listview = (ListView) findViewById(R.id.checking_listview);
		checking_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckCarBean checkCarBean = checkData.get(position);
				ArrayList<CarStoppageDetail> tempData = new ArrayList<CarStoppageDetail>();
				for (CarStoppageDetail temp : mData) {
					// Faults are matched to the tapped item by flag prefix. Row 0 and the last row
					// keep CheckCarBean's default eType "err", which no flag starts with.
					if (temp.getFlag().startsWith(checkCarBean.geteType())) {
						tempData.add(temp);
					}
				}
				if (tempData.size() > 0) {
					Intent intent = new Intent(CheckCarActivity1.this,
							CheckCarDetailActivity.class);
					intent.putParcelableArrayListExtra("id", tempData);
					startActivity(intent);
				} else {
					// Row 0, the connection step, has no "->" in its text, so the split would have
					// no second part; it is skipped without a toast. For the other rows the toast
					// names the system after "->".
					if (position != 0) {
						MToast.show(
								context,
								checkCarBean.getCheckItem().split("->")[1]
										+ "没有异常");
					}
				}
			}
		});
		// Rows are redrawn from each bean's checkResult on every notifyDataSetChanged.
		checkAdapter = new CommonAdapter<CheckCarBean>(context, checkData,
				R.layout.item_checking_car) {
			@Override
			public void convert(ViewHolder helper, CheckCarBean item) {
				helper.setText(R.id.check_item, item.getCheckItem());
				switch (item.getCheckResult()) {
				case CheckCarBean.IS_SAFE:// 正常
					helper.setImageResource(R.id.check_result,
							R.drawable.success_ok);
					// Stopping checkingAnim on the icon ends the spinning once the row is
					// finalized.
					helper.stopAnim(R.id.check_result, checkingAnim);
					break;
				case CheckCarBean.IS_MATTER:// 有故障，显示故障数
					helper.hideView(R.id.check_result);
					helper.setBaderText(CheckCarActivity1.this,
							R.id.check_layout, item.geteCount() + "");
					helper.stopAnim(R.id.check_result, checkingAnim);
					break;
				case CheckCarBean.IS_CHECKING:// 检测中
					helper.setImageResource(R.id.check_result,
							R.drawable.waiting1);
					helper.setAnim(R.id.check_result, checkingAnim);
					break;
				}
			}
		};
		// The list shows rows through the slide-in wrapper until addFooterView sets checkAdapter
		// on it directly.
		setRightAdapter(checking_listview, checkAdapter);
	}

	private void addFooterView() {
		// A new button is built on each call; removeFooterView removes only the one from the
		// latest call.
		showHis = new Button(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(context, 50));
		showHis.setLayoutParams(params);
		showHis.setId(R.id.submitButton);
		showHis.setOnClickListener(this);
		showHis.setTextColor(getResources().getColor(R.color.white));
		showHis.setText("查看历史");
		showHis.setBackgroundResource(R.drawable.login_clicked);
		MLog.e("add FooterView");
		checking_listview.addFooterView(showHis);
		checking_listview.setFooterDividersEnabled(false);
		// Setting checkAdapter again replaces the SwingRightInAnimationAdapter set by
		// setRightAdapter, so rows on later runs appear without the slide-in.
		checking_listview.setAdapter(checkAdapter);
		checkAdapter.notifyDataSetChanged();
	}

	private void removeFooterView() {
		// Called from the reCheck path, so the next run's code 5 can add a fresh footer without
		// two history buttons in the list.
		checking_listview.removeFooterView(showHis);
		checking_listview.setFooterDividersEnabled(false);
	}

	protected void refresh(String... params) {

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Without a logged-in user no request is sent, so no code 1 reply arrives and the screen
		// stays in its connecting state.
		LoginUser loginUser = LoginUser.getLoginUser();
		if (loginUser != null) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("deviceId", loginUser.getDeviceId());
			// Passes handler and 1, the code that handleMessage routes to analData.
			RequestData.postData(params, handler, 1, this,
					RequestData.RemoteDiagnosticServet, "正在检查车辆...", false);
		}
	}

	/**
	 * 改变和自定义检测项名
	 */
	private void setTextwAnim(String content) {
		checkStateText.setText(content);
		// The jumping dots are rebuilt on every text change so they follow the new text.
		jumpingBeans = jumpingBuilder.appendJumpingDots(checkStateText).build();
	}

	/**
	 * 检查成功显示动画
	 */
	private void showSuccessAnim() {
		LinearInterpolator lin = new LinearInterpolator();
		// Cross-fade over one second: the success panel fades in while the score fades out.
		successInAnim = new AlphaAnimation(0, 1);
		successInAnim.setDuration(1000);
		successInAnim.setInterpolator(lin);
		scoreOutAnim = new AlphaAnimation(1, 0);
		scoreOutAnim.setDuration(1000);
		scoreOutAnim.setInterpolator(lin);
		scoreOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The alpha animation does not keep its end state, so the layout is hidden when it
				// ends to keep the score from showing again.
				scoreLayout.setVisibility(View.GONE);
			}
		});
		successLayout.setVisibility(View.VISIBLE);
		successLayout.startAnimation(successInAnim);
		scoreLayout.startAnimation(scoreOutAnim);
	}

	private void analData(Message msg) {
		// A missing result defaults to "", which JSONObject rejects with a JSONException, so the
		// screen ends in the connection-failed branch.
		String result = msg.getData().getString("result", "");
		System.out.println("汽车体检" + result);
		try {
			JSONObject resultOBJ = new JSONObject(result);
			stopConnectAnim();
			// Each reply replaces the faults and counts of any previous run, also with an empty
			// errorlist or "success" false.
			mData.clear();
			eCount = new int[5];
			if (resultOBJ.getBoolean("success")) {
				JSONArray array = resultOBJ.getJSONArray("errorlist");
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						CarStoppageDetail carStoppageDetail = new CarStoppageDetail();
						JSONObject array_element = array.getJSONObject(i);
						String background = array_element.getString("background");
						String category = array_element.getString("category");
						String chinesedefine = array_element.getString("chinesedefine");
						String flag = array_element.getString("flag");
						// Only the first letter is checked: a flag such as "P0301" adds one to
						// eCount[2]. Flags with any other first letter still go into mData but are
						// counted in no slot.
						if (flag.startsWith("B")) {
							eCount[0] = eCount[0] + 1;
						} else if (flag.startsWith("C")) {
							eCount[1] = eCount[1] + 1;
						} else if (flag.startsWith("P")) {
							eCount[2] = eCount[2] + 1;
						} else if (flag.startsWith("U")) {
							eCount[3]++;
						}
						carStoppageDetail.setBackground(background);
						carStoppageDetail.setChinesedefine(chinesedefine);
						carStoppageDetail.setCategory(category);
						carStoppageDetail.setFlag(flag);
						mData.add(carStoppageDetail);
					}
				}
				startThread();
			} else {
				// With success false, mData stays empty, so the steps still play out and end with
				// "0.0" and the success panel.
				startThread();
			}
		} catch (JSONException e) {
			// Only a parse failure shows the failure panel; its reconnect button goes through
			// onClick with check_reconnect.
			setTextwAnim("连接建立失败");
			connect_failed_layout.setVisibility(View.VISIBLE);
			jumpingBeans = jumpingBuilder.appendJumpingDots(connect_failed_text).build();
			stopConnectAnim();
			e.printStackTrace();
		}
	}

	/**
	 * 开始模拟改变检测
	 */
	private void startThread() {
		// Clearing the rows first keeps each row's index equal to the checkItems key that added
		// it, which the handler's finalize step relies on.
		checkData.clear();
		checkAdapter.notifyDataSetChanged();
		ChangeCheckState();
		changeScore();
	}

	/**
	 * 模拟改变检测状态
	 */
	private void ChangeCheckState() {
		new Thread() {
			@Override
			public void run() {
				// One step message per entry in checkItems, with a random 1 to 3 second pause between
				// steps. Message 4 is sent only after the last step.
				for (int i = 0; i < checkItems.length; i++) {
					Message msg = Message.obtain();
					msg.what = 2;
					Bundle data = new Bundle();
					data.putInt("key", i);
					msg.setData(data);
					handler.sendMessage(msg);
					try {
						Thread.sleep(MathUtils.getIntRandom(1000, 3000));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Message msg = Message.obtain();
				msg.what = 4;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 模拟改变成绩
	 */
	private void changeScore() {
		new Thread() {
			@Override
			public void run() {
				// Each pass posts one random score string as a code 3 message.
				while (isCondition) {
					Message msg = Message.obtain();
					msg.what = 3;
					Bundle data = new Bundle();
					data.putString("key", MathUtils.getFloatRandom(1, 9));
					msg.setData(data);
					handler.sendMessage(msg);
				}
				// Code 5 is queued after every code 3 message already sent, so the final score
				// written by the handler replaces the last random one.
				Message msg = Message.obtain();
				msg.what = 5;
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 初始化动画
	 */
	private void initAnim() {
		// Called again on every restart, so the animations are reloaded and the connection and
		// checking animations start over.
		LinearInterpolator lin = new LinearInterpolator();
		checkingAnim = AnimationUtils.loadAnimation(context,
				R.drawable.animation);// load anim
		animation = AnimationUtils.loadAnimation(this, R.anim.translate_anim);
		animation.setInterpolator(lin);
		dianAnim = new AlphaAnimation(0, 1);
		dianAnim.setDuration(1500);
		dianAnim.setInterpolator(lin);
		// An infinite repeat with REVERSE makes the dot pulse between 0 and 1 alpha.
		dianAnim.setRepeatCount(Animation.INFINITE);
		dianAnim.setRepeatMode(Animation.REVERSE);
		startConnectAnim();
		AnimationStart();
	}

	/**
	 * 开始检测动画
	 */
	private void AnimationStart() {
		jumpingBeans = jumpingBuilder.appendJumpingDots(checkStateText).build();
		img_dian.startAnimation(dianAnim);
		img_anim.startAnimation(animation);
		img_dian.setVisibility(View.VISIBLE);
		img_anim.setVisibility(View.VISIBLE);
	}

	/**
	 * 停止检测动画
	 */
	private void AnimationStop() {
		img_dian.clearAnimation();
		img_anim.clearAnimation();
		img_dian.setVisibility(View.GONE);
		img_anim.setVisibility(View.GONE);
		// Ends the score thread's loop.
		isCondition = false;
	}

	/**
	 * 开始连接动画
	 */
	private void startConnectAnim() {
		// Hides the failure panel for the case where this is a reconnect after a failed parse.
		connect_failed_layout.setVisibility(View.GONE);
		connectioning_layout.setVisibility(View.VISIBLE);
		connect_img.startAnimation(checkingAnim);
	}

	/**
	 * 停止连接动画
	 */
	private void stopConnectAnim() {
		connect_img.clearAnimation();
		connectioning_layout.setVisibility(View.GONE);
	}

	private void setRightAdapter(ListView listView,
			CommonAdapter commonAdapter) {
		// Wraps the adapter so rows slide in from the right as they are added; setAbsListView
		// gives the wrapper the list it animates.
		AnimationAdapter animAdapter = new SwingRightInAnimationAdapter(
				commonAdapter);
		animAdapter.setAbsListView(listView);
		listView.setAdapter(animAdapter);
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}

	protected void onDestroy() {
		// Stops the dots of the most recently built JumpingBeans before the activity goes away.
		jumpingBeans.stopJumping();
		jumpingBeans = null;
		super.onDestroy();
	}

	private void skip2His() {
		Intent intent = new Intent(this, CheckCarHisActivity.class);
		// Sends every fault from the latest reply, not just the faults of one system.
		intent.putParcelableArrayListExtra("id", mData);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// reCheck and check_reconnect reset the same state and resend the request. Only reCheck
		// removes the history footer, because the reconnect button appears after a failed parse,
		// when no footer is showing.
		case R.id.reCheck:
			isCondition = true;
			scoreLayout.setVisibility(View.VISIBLE);
			successLayout.setVisibility(View.GONE);
			checkData.clear();
			checkAdapter.notifyDataSetChanged();
			setTextwAnim("正在建立连接");
			initData();
			initAnim();
			removeFooterView();
			break;
		case R.id.check_reconnect:
			isCondition = true;
			scoreLayout.setVisibility(View.VISIBLE);
			successLayout.setVisibility(View.GONE);
			checkData.clear();
			checkAdapter.notifyDataSetChanged();
			setTextwAnim("正在建立连接");
			initData();
			initAnim();
			break;
		case R.id.submitButton:
			skip2His();
			break;
		}
	}
}
