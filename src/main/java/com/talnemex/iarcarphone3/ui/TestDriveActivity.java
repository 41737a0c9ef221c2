/*
 * Runs a test-drive booking screen: the user picks a dealer and a car model, a date, and fills in
 * a name, phone and remark, then the booking is posted to the server. Startup sends a request for
 * the dealer list and builds a fixed list of car models, and the handler passes each server reply
 * to a parser by its message code. The dealer and model pickers share one search overlay: each tap
 * points exBeans at its source list and tempEdit at the label that shows the choice. A selection
 * is stored in the inner DriverBean, which checks the fields before submitting, and the base flag
 * blocks a second submit while one is pending.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.TestDriveFsBean;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.User;
import com.talnemex.iarcarphone3.tools.DialogManager;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.RegexUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestDriveActivity extends BaseActivity implements View.OnClickListener{

	private InputMethodManager imm;
	private View contentView;
	
	//预约试驾4S店,车型,试驾日期,手机号码,姓名,备注
	private TextView title_text,DriveTypeText,DriveDateText,searchTitle;
	private Button submitButton;
	private EditText searchEdit,phoneNum,driveName,reMark;
	private ImageView imgButton;
	private XListView  listView;
	private TextView editText,tempEdit;
	private RelativeLayout testDriveFs,testDriveType,testDriveTime,searchViewLayout;
	
	/**
	 * Built on the tempBeans list itself, so tempBeans must be changed in place with clear and
	 * add. Assigning a new list to the field would leave the adapter showing the old one.
	 */
	private CommonAdapter<TestDriveFsBean> adapter;
	
	private DriverBean driverBean;
	//4S店与车型的集合
	private ArrayList<TestDriveFsBean> exBeans,fsBeans,tempBeans,carTBeans;
	
	private final String mess = "获取4S店数据失败，无法预约，请稍后再试";
	
	//父 View的高度
	private int mHeight;
	
	private DialogManager dialogManager;
	
	/**
	 * Message codes match those passed to RequestData.postData: 1 is the dealer-list request and 2
	 * is the booking submit.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg){
			switch (msg.what) {
			case 1:
				dealWithFs(msg);
				break;
			case 2:
				dealWithSubmit(msg);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		  // setupUI walks the whole tree before setContentView so that taps on plain areas reach
		  // onClick, whose default branch hides the keyboard.
		  contentView = LayoutInflater.from(context).inflate(R.layout.activity_testdrive, null);
		  contentView.setOnClickListener(this);
		  setupUI(contentView);
		  setContentView(contentView);
		  imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		  initView();
	}

	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("预约试驾");
		testDriveFs = (RelativeLayout) findViewById(R.id.testdrive_4s);
		testDriveFs.setOnClickListener(this);
		editText = (TextView) findViewById(R.id.try_car_4s);
		testDriveType = (RelativeLayout) findViewById(R.id.testdrive_type_layout);
		testDriveType.setOnClickListener(this);
		DriveTypeText = (TextView) findViewById(R.id.testdrive_type);
		
		
		testDriveTime = (RelativeLayout) findViewById(R.id.testdrive_time_layout);
		testDriveTime.setOnClickListener(this);
		DriveDateText = (TextView) findViewById(R.id.testdrive_time);
		DriveDateText.setText(TimeUtils.currentDatePlus(1));
		phoneNum = (EditText) findViewById(R.id.phonenumber_showtext);
		driveName = (EditText) findViewById(R.id.name_showtext);
		reMark = (EditText) findViewById(R.id.service_remark_text);
		
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		// initData must run before initSearchView because the adapter there is built on the
		// tempBeans list that initData creates. The dealer list itself fills in later, when the
		// reply arrives through the handler.
		initData();
		initSearchView();
	}
	
	private void initData(){
		driverBean = new DriverBean();
		fsBeans = new ArrayList<TestDriveFsBean>();
		tempBeans = new ArrayList<TestDriveFsBean>();
		carTBeans = new ArrayList<TestDriveFsBean>();
		requestFs();
		// i=1 fails both tests and takes the else branch, i=2 takes the even branch and i=3 the
		// multiple-of-3 branch. Each of the three names is added once, and no id is set on any of
		// them.
		for (int i = 1; i <= 3; i++) {
			TestDriveFsBean cBean = new TestDriveFsBean();
			if (i % 2 == 0) {
				cBean.setFsName("幻速 H2");
			} else if (i % 3 == 0) {
				cBean.setFsName("幻速 S3");
			} else {
				cBean.setFsName("幻速 S2");
			}
			carTBeans.add(cBean);
		}
	}
	
	
	private void submitOder() {
		// The flag is cleared as soon as a request is posted and set again only when the submit
		// fails. Taps made while a request is pending are ignored.
		if (getBaseFlag()) {
			driverBean.setUserName(driveName.getText().toString().trim());
			driverBean.setUserPhone(phoneNum.getText().toString().trim());
			driverBean.setReMark(reMark.getText().toString().trim());

			// checkData shows its own toast on the first field that fails, so nothing more is
			// needed here when it returns false.
			if (driverBean.checkData()) {
				RequestParams params = new RequestParams();
				if (User.getUser() != null) {
					params.addQueryStringParameter("userid", LoginUser
							.getLoginUser().getId());
				} else {
					params.addQueryStringParameter("userid", "");
				}

				params.addQueryStringParameter("fourid", driverBean.getfId());
				params.addQueryStringParameter("cartype", driverBean.getCarType());
				params.addQueryStringParameter("username",
						driverBean.getUserName());
				params.addQueryStringParameter("telephone",
						driverBean.getUserPhone());
				params.addQueryStringParameter("remark", driverBean.getReMark());
				params.addQueryStringParameter("operationtime",
						DriveDateText.getText().toString());
				// psd is the MD5 of the current system date string, computed the same way as in
				// requestFs.
				params.addQueryStringParameter("psd",
						MD5Security.md5(TimeUtils.getSystemDate()));
				RequestData.postData(params, handler, 2, context,
						RequestData.REQUESTDATA_APPOINTMENTDRIVE,
						"提交试驾", true);
				
				setBaseFlag(false);
			}
		}
	}
	
	private void requestFs(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemDate()));
		RequestData.postData(params, handler, 1, context, RequestData.REQUESTDATA_GETALLDEPTS, "获取4S店信息", true);
	}
	
	private void dealWithFs(Message msg){
		String result = msg.getData().getString("result");
		MLog.d("处理4s店请求数据", result);
		try {
			JSONObject resultOBJ = new JSONObject(result);
			if (resultOBJ.getBoolean("success")) {
				JSONArray array = resultOBJ.getJSONArray("information");
				// A success reply with an empty array counts the same as a failure. The screen
				// cannot book without a dealer, so it shows the message and closes.
				if(array.length()>0){
					for (int j = 0; j < array.length(); j++) {
						TestDriveFsBean fsBean = new TestDriveFsBean();
						JSONObject array_element = array.getJSONObject(j);
						fsBean.setFsName(array_element.getString("deptName"));
						fsBean.setFsId(array_element.getString("id"));
						fsBeans.add(fsBean);
					}
				}else{
					showAndExit(mess);
				}
			} else {
				showAndExit(mess);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showAndExit(mess);
		}
		mHeight = contentView.getHeight();
	}

	private void dealWithSubmit(Message msg){
		String result = msg.getData().getString("result");
		MLog.d("处理提交", result);
		try {
			JSONObject resultOBJ = new JSONObject(result);
			if (resultOBJ.getBoolean("success")) {
				setBaseFlag(false);
				showAndExit("预约成功");
			} else {
				// Error code 5 gets its own message, about a booking that is still pending. Any
				// other code gets the generic failure message, and the flag is set again so the
				// user can retry.
				int errorCode = resultOBJ.getInt("error");
				switch (errorCode) {
				case 5:
					MToast.show(context, "您提交的预约试驾还未处理，暂时不能添加新的预约");
					break;
				default:
					MToast.show(context, "预约失败，请稍后再试");
					break;
				}
				setBaseFlag(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MToast.show(context, "预约失败，请稍后再试");
			setBaseFlag(true);
		}
	}
	
	private void showAndExit(String message) {
		MToast.show(context, message);
		// The 2000 ms delay gives the toast time to show before the activity finishes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}
	
	private void initSearchView(){
		searchViewLayout = (RelativeLayout) findViewById(R.id.search_layout);
		searchTitle = (TextView) searchViewLayout.findViewById(R.id.temp_text);
		imgButton = (ImageView) searchViewLayout.findViewById(R.id.temp_imgbutton);
		imgButton.setOnClickListener(this);
		searchEdit = (EditText) searchViewLayout.findViewById(R.id.temp_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				MLog.e("值改变了：", String.valueOf(s.toString().length()));
				// When the text is empty the full source list is restored. Otherwise only names
				// containing the trimmed text are kept, for example "S3" keeps every name that
				// includes "S3". exBeans must already be set by onClick.
				tempBeans.clear();
				if(s.toString().length()==0){
					for (TestDriveFsBean bean : exBeans) {
						tempBeans.add(bean);
					}
				}else{
					for(TestDriveFsBean bean:exBeans){
						MLog.e("4s店名", bean.getFsName());
						if(bean.getFsName().contains(s.toString().trim())){
							tempBeans.add(bean);
						}
					}
				}
				MLog.e("adapter改变了", String.valueOf(exBeans.size()));
				adapter.notifyDataSetChanged();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		
		});
		listView = (XListView) searchViewLayout.findViewById(R.id.choes_listview);
		//禁止加载更多
		listView.setPullLoadEnable(false);
		//设置禁止刷新
		listView.setPullRefreshEnable(false);
		
		adapter = new CommonAdapter<TestDriveFsBean>(context, tempBeans, R.layout.item_carfs) {
			
			@Override
			public void convert(ViewHolder helper, TestDriveFsBean item) {
				helper.setText(R.id.fs_name, item.getFsName());
				
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The list's position is taken as one more than the tempBeans index, so position 1
				// selects the first entry.
				String name = tempBeans.get(position - 1).getFsName().trim();
				String fsId = tempBeans.get(position - 1).getFsId().trim();
				// An entry with an empty id is treated as a car model and any other entry as a
				// dealer. This is how one shared click handler serves both pickers.
				if(TextUtils.isEmpty(fsId)){
					driverBean.setCarType(name);
					LogUtils.d("CarType:"+name);
				}else{
					driverBean.setfId(fsId);
					LogUtils.d("FsId:"+fsId);
				}
				// Clearing the search text fires onTextChanged, which refills tempBeans with the
				// full source list.
				searchEdit.setText("");
				tempEdit.setText(name);
				hideSearchView();
			}
		});
	}
	
	private void showSearchView() {
		// The overlay is reset to the full source list each time it opens, so an old filter does
		// not carry over from the other picker.
		tempBeans.clear();
		for (TestDriveFsBean bean : exBeans) {
			tempBeans.add(bean);
		}
		adapter.notifyDataSetChanged();
		searchViewLayout.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.push_up_in);
		searchViewLayout.startAnimation(animation);
	}
	
	private void hideSearchView(){
		imm.hideSoftInputFromWindow(searchViewLayout.getWindowToken(), 0);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		searchViewLayout.startAnimation(animation);
		// The listener is added after the animation starts but still before it ends. The overlay
		// is set to GONE only when the exit animation finishes, so it stays visible while
		// animating out.
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				searchViewLayout.setVisibility(View.GONE);
			}
		});
	}
	
	View.OnClickListener dateOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			String  currenDate = TimeUtils.getSystemDate();
				// DialogManager.date is a static string, and compareTo compares strings character
				// by character. The check orders dates correctly only when both strings use the
				// same zero-padded, year-first layout. Only dates later than today are accepted,
				// and the dialog stays open otherwise.
				if(DialogManager.date.compareTo(currenDate)>0){
					DriveDateText.setText(DialogManager.date);
					dialogManager.getAlertDialog().dismiss();
				}else{
					MToast.show(view.getContext(), "试驾时间请在今天之后");
				}
		}
	};
	
	
	@Override
	protected void refresh(String... params) {}

	@Override
	protected void skip(Activity act, Class<?> cls) {}

	@Override
	public void titleBack(View view) {
		// If the overlay is open it closes first. Otherwise a content height below mHeight is
		// taken to mean the keyboard is showing, and the keyboard is hidden instead of leaving the
		// screen.
		testDriveFs.requestFocus();
		if(searchViewLayout.isShown()){
			hideSearchView();
		}else{
			 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		     if(mHeight>contentView.getHeight()){
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		     }else{
		    	 super.titleBack(view);
		     }
		}
	}
	
	@Override
	public void onBackPressed() {
		 if(searchViewLayout.isShown()){
			 hideSearchView();
		 }else{
			 super.onBackPressed();
		 }
	}
	
	public void setupUI(View view) {
		// Button and EditText are both subclasses of TextView, so every text view, button and list
		// is skipped here. Those views keep their own listeners.
		if (!(view instanceof EditText) && !(view instanceof XListView)
				&& !(view instanceof AdapterView<?>)
				&& !(view instanceof TextView)) {
			view.setOnClickListener(this);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submitButton:
			submitOder();
			break;
		case R.id.testdrive_4s:
			// Both pickers use the same overlay. Setting the source list and the target label
			// before showSearchView decides what is listed and which text view gets the chosen
			// name.
			exBeans = fsBeans;
			tempEdit = editText;
			searchTitle.setText("试驾4s店");
			showSearchView();
			break;
		case R.id.testdrive_type_layout:
			exBeans = carTBeans;
			tempEdit = DriveTypeText;
			searchTitle.setText("试驾车型");
			showSearchView();
			break;
		case R.id.testdrive_time_layout:
			// A new DialogManager is made on each tap. dateOnClickListener closes the current one
			// through the dialogManager field.
			dialogManager = new DialogManager(this);
			dialogManager.dateDialog(dateOnClickListener, "预约时间","完成");
			System.out.println("theView:执行了");
			break;
		case R.id.temp_imgbutton:
			searchEdit.setText("");
			hideSearchView();
			break;
		case R.id.title_back:
			titleBack(view);
			break;	
		default:
			// This is reached for taps on the plain views wired up by setupUI, and it hides the
			// keyboard if it is showing.
			if (imm.isActive(getCurrentFocus())) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						0);
			}
			break;
		}
	}

	/**
	 * Holds the values for the booking request. fId and carType are set from picker selections and
	 * the other fields are copied from the inputs just before submitting.
	 */
	class DriverBean {

		private String userId,userName, userPhone, reMark, 
		fId, carType,operaTionTime;

		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getUserPhone() {
			return userPhone;
		}
		public void setUserPhone(String userPhone) {
			this.userPhone = userPhone;
		}
		public String getReMark() {
			return reMark;
		}
		public void setReMark(String reMark) {
			this.reMark = reMark;
		}
		public String getfId() {
			return fId;
		}
		public void setfId(String fId) {
			this.fId = fId;
		}
		public String getCarType() {
			return carType;
		}
		public void setCarType(String carType) {
			this.carType = carType;
		}
		public String getOperaTionTime() {
			return operaTionTime;
		}
		public void setOperaTionTime(String operaTionTime) {
			this.operaTionTime = operaTionTime;
		}
		@Override
		public String toString() {
			return "DriverBean [userId=" + userId + ", userName=" + userName
					+ ", userPhone=" + userPhone + ", reMark=" + reMark
					+ ", fId=" + fId + ", carType=" + carType
					+ ", operaTionTime=" + operaTionTime + "]";
		}
		
		/**
		 * Checks the fields in order: dealer id, car type, name, then phone. Only the first
		 * failure gets a toast, and the method returns true only when all four pass.
		 */
		public boolean checkData(){
			boolean b = false;
			LogUtils.d(toString());
			if(TextUtils.isEmpty(fId)){
				MToast.show(context, "请选择4S店");
			}else if(TextUtils.isEmpty(carType)){
				MToast.show(context, "请选择试驾车型");
			}else if(TextUtils.isEmpty(userName)){
				MToast.show(context, "请输入您的姓名");
			}else if(!RegexUtils.isMobileNO(userPhone)){
				MToast.show(getApplicationContext(), "请正确输入11位电话号码");
			}else{
				b = true;
			}
			return b;
		}
	}

}
