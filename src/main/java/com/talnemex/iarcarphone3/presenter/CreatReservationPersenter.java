/*
 * Drives the create-reservation screen. The constructor wires listeners into the view and,
 * depending on the stored visitor flag, either fetches the store list or fills in the logged-in
 * user's plate and store. The store list arrives through the handler (what = 1), is copied into
 * fsBeans, and is mirrored into tempBeans, which the list adapter shows and the text watcher
 * filters. Submission runs checkData to fill reservationBean, then submitReservation posts it
 * (what = 2), with the view's second-submit flag blocking duplicates until a failure resets it or
 * success closes the screen.
 */
package com.talnemex.iarcarphone3.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.adapter.model.TestDriveFsBean;
import com.talnemex.iarcarphone3.custom.ExtCustomException;
import com.talnemex.iarcarphone3.model.LoginUser;
import com.talnemex.iarcarphone3.model.ReservationBean;
import com.talnemex.iarcarphone3.tools.DialogManager;
import com.talnemex.iarcarphone3.tools.MD5Security;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.talnemex.iarcarphone3.utils.MLog;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;
import com.talnemex.iarcarphone3.view.ICreatReservationView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;

/**
 * 创建预约页面业务逻辑
 * */
public class CreatReservationPersenter {
	
	/**
	 * 维修预约标志
	 * Cheak weixiu
	 * */
	private boolean isWeixiu = false;
	
	/**
	 * 保养预约标志
	 * Cheak baoyang
	 * */
	private boolean isBaoyang = false;
	
	/**
	 * fsBeans
	 * BEANS of fs
	 * */
	private ArrayList<TestDriveFsBean> fsBeans=new ArrayList<TestDriveFsBean>();
	
	/**
	 * Filtered subset of fsBeans that the adapter displays; the watcher and initData rebuild it in
	 * place, so the adapter's reference to this same list stays valid.
	 */
	private ArrayList<TestDriveFsBean> tempBeans=new ArrayList<TestDriveFsBean>();
	
	/**预约实体Bean*/
	private ReservationBean reservationBean=new ReservationBean();;
	
	/**适配器对象*/
	private  CommonAdapter<TestDriveFsBean> adapter;
	
	/**
	 * 上下文对象
	 * The context
	 * */
	private Context mContext;
	
	/**
	 * 显示对话框的弹窗对象
	 * deal with Dialog
	 * */
	private DialogManager dialogManager;
	
	/**
	 * UI contract for the screen; the constructor also casts the same object to Context, so any
	 * implementation must be a Context.
	 */
	private ICreatReservationView creatReservationView;
	
	/**预约返回的结果*/
	private int resultCode=0;
	
	/**是否是游用用户*/
	private boolean isVistor;
	
	/**
	 * 构造函数，参数是预约界面的UI接口
	 * */
	public CreatReservationPersenter(ICreatReservationView reservationView) {
		// The cast throws ClassCastException if the view is not a Context.
		mContext=(Context) reservationView;
		this.creatReservationView=reservationView;
		creatReservationView.setTitle("创建预约");
		creatReservationView.setOnClickListener(clickListener);
		creatReservationView.addTextChangedListener(watcher);
		creatReservationView.setListOnItemClickListener(itemClickListener);
		// Defaults the service time to tomorrow, matching the rule enforced by the date picker
		// that bookings be at least a day ahead.
		creatReservationView.setServiceTime(TimeUtils.currentDatePlus(1));
		// Missing preference is treated as a visitor, so the store list is requested and the
		// fields stay editable.
		isVistor=PreferenceUtils.getBoolValue("userComType", true);
		if (isVistor) {
			//初始化FS信息 init fs messages
			requestFs();
			//设置预约车牌/车家店等信息可编辑 true is editable
			creatReservationView.setEditable(true);
		}else {
			LoginUser loginUser=LoginUser.getLoginUser();
			String storename=PreferenceUtils.getStringValue("deptName", "暂未登记");
			LogUtils.d(storename);
			creatReservationView.setCarNum(TextUtils.isEmpty(loginUser.getPlateNumber())?"暂未登记":loginUser.getPlateNumber());
			creatReservationView.setFsName(storename);
			creatReservationView.setEditable(false);
			// Registered users keep their own store id; visitors get deptId only by picking a list
			// item.
			reservationBean.setDeptId(TextUtils.isEmpty(loginUser.getDeptid())?"":loginUser.getDeptid());
		}
	}
	
	/**
	 * Called only after dealWithFs has filled fsBeans; the adapter is created here, so the watcher
	 * and click handler null-check it before use.
	 */
	private void initData(){
		adapter=new CommonAdapter<TestDriveFsBean>(mContext,tempBeans,R.layout.item_carfs) {
				@Override
				public void convert(ViewHolder helper, TestDriveFsBean item) {
					helper.setText(R.id.fs_name, item.getFsName());
				}

			};
		// Copies every store into the displayed list so the search view starts unfiltered.
		tempBeans.clear();
		int size=fsBeans.size();
		for (int i = 0; i < size; i++) {
			tempBeans.add(fsBeans.get(i));
		}
		creatReservationView.setListAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 请求数据
	 * send request
	 * */
	private void requestFs(){
		RequestParams requestParams=new RequestParams();
		// Password is the MD5 of the current system date string, and the reply is routed to the
		// handler with what = 1.
		requestParams.addQueryStringParameter("psd", MD5Security.md5(TimeUtils.getSystemDate()));
		RequestData.postData(requestParams, handler, 1, mContext, RequestData.REQUESTDATA_GETALLDEPTS, "获取4S店信息", true);
	} 
	
	/**
	 * 触发提交预约信息
	 * Submit req messages
	 * */
	private void submitReservation(){
		// The view's second-submit flag is set before posting and cleared only on failure, so
		// repeated taps while a request is pending just show a wait toast.
		if (creatReservationView.isSecondSubmit()) {
			MToast.show(mContext, "后台正在提交预约，请小等一下下哦",2000);
		}else {
			creatReservationView.setSecondSubmit(true);
			RequestParams requestParams=new RequestParams();
			requestParams.addQueryStringParameter("loginuserid", PreferenceUtils.getStringValue("userId", ""));
			requestParams.addQueryStringParameter("plateNumber", reservationBean.getPlateNumber());
			requestParams.addQueryStringParameter("deptId", reservationBean.getDeptId());
			// Visitors are sent as user type 2, registered users as 1.
			requestParams.addQueryStringParameter("usertype", isVistor?"2":"1");
			requestParams.addQueryStringParameter("orderType", reservationBean.getReservationType());
			requestParams.addQueryStringParameter("orderDescribe", reservationBean.getServiceDescribe());
			requestParams.addQueryStringParameter("orderTime", reservationBean.getReservationTime());
			// The factory field carries the selected store name, copied from the view by
			// checkData.
			requestParams.addQueryStringParameter("orderFactory", reservationBean.getCarFactoryCode());
			requestParams.addQueryStringParameter("device", LoginUser.getLoginUser().getDeviceId());
			// Unlike the store request, this password hashes the device id followed by the date.
			requestParams.addQueryStringParameter("psd", MD5Security.md5(LoginUser.getLoginUser().getDeviceId()+TimeUtils.getSystemDate()));
			RequestData.postData(requestParams, handler, 2, mContext, RequestData.addOrderTable, "正在提交预约...", true);
		}
	}
	
	
	/**
	 * 点击触发事件
	 * onCLick event ready
	 * */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submitButton:
				LogUtils.d("点击--->submitButton");
				if (checkData()) {
					submitReservation();
				}
				break;
				
			case R.id.submitDate:
				String currenDate=TimeUtils.getSystemDate();
				// Plain string comparison with today's date: a picked date equal to today gives 0
				// and is rejected with the one-day-ahead toast. This branch relies on
				// dialogManager having been built by the service_time click that opened the
				// dialog.
				if (DialogManager.date.compareTo(currenDate)>0) {
					creatReservationView.setServiceTime(DialogManager.date);
					dialogManager.getAlertDialog().dismiss();
				}else {
					MToast.show(mContext, "请至少提前一天预约");
				}
				
				break;
				
			case R.id.service_time:
				LogUtils.d("点击--->service_time");
				dialogManager=new DialogManager(mContext);
				dialogManager.dateDialog(this, "预约时间", "选  择");
				break;
				
			case R.id.chose_baoyang_layout:
				LogUtils.d("点击--->保养");
				if (isBaoyang) {
					// Flips the maintenance flag and shows the matching checkbox icon; checkData
					// reads the flag later to derive the order type.
					isBaoyang= isBaoyang?false:true;
					creatReservationView.setImageRes(R.id.new_resercation_baoyang_check, R.drawable.checkbox_normal);
				}else {
					isBaoyang= isBaoyang?false:true;
					creatReservationView.setImageRes(R.id.new_resercation_baoyang_check, R.drawable.checkbox_pressed);
				}
				break;
				
			case R.id.chose_weixiu_layout:
				LogUtils.d("点击--->维修");
				if (isWeixiu) {
					// Same toggle for the repair flag.
					isWeixiu=isWeixiu?false:true;
					creatReservationView.setImageRes(R.id.new_resercation_weixiu_check, R.drawable.checkbox_normal);
				}else {
					isWeixiu=isWeixiu?false:true;
					creatReservationView.setImageRes(R.id.new_resercation_weixiu_check, R.drawable.checkbox_pressed);
				}
				break;
				
				case R.id.fs_name_layout:
					// Only visitors can open the store search, since registered users' store is
					// fixed by the constructor.
					if (isVistor) {
						LogUtils.d("点击--->fs_name_layout");
						creatReservationView.showSearchView();
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
					}
					break;
			default:
				break;
			}
		}
	};
	
	
	private TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The trimmed text decides both the clear icon and the filter, so input of spaces
			// alone counts as empty.
			creatReservationView.setClearIconVisible(s.toString().trim().length()>0);
			MLog.e("值改变了：", s.toString().length()+"");
			// Rebuilds tempBeans on every keystroke: an empty query restores all stores, otherwise
			// keeps names containing the trimmed query, e.g. " east " keeps every name containing
			// "east".
			tempBeans.clear();
			if (TextUtils.isEmpty(s.toString().trim())) {
				int size=fsBeans.size();
				for (int i = 0; i < size; i++) {
					tempBeans.add(fsBeans.get(i));
				}
			}else {
				int size=fsBeans.size();
				for (int i = 0; i < size; i++) {
					TestDriveFsBean testDriveFsBean=fsBeans.get(i);
					MLog.e("4s店名", testDriveFsBean.getFsName());
					if (testDriveFsBean.getFsName().contains(s.toString().trim())) {
                        tempBeans.add(testDriveFsBean);
                    }
				}
			}
			MLog.e("adapter改变了", fsBeans.size()+"");
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtracts one from the list position to index tempBeans, so position 1 selects the
			// first filtered store.
			MLog.e("listview点击", tempBeans.get(position-1).getFsName()+":"+tempBeans.get(position-1).getFsId());
			creatReservationView.setFsName(tempBeans.get(position-1).getFsName());
			// Stores the chosen store's id as the reservation's deptId, replacing any earlier
			// choice.
			reservationBean.setDeptId(tempBeans.get(position-1).getFsId());
			creatReservationView.hideSearchView();
		}
	};
	
	
	/**
	 * 处理消息的Handler
	 * deal with req results
	 * */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dealWithFs(msg);
				break;
			case 2:
				String result=msg.getData().getString("result");
				LogUtils.d("提交预约："+result);
				try {
					JSONObject jsonObject=JSONObject.parseObject(result);
					// On success the global ResultCode is set to 1 for other screens to read, and
					// the screen closes after 2000 ms so the toast stays visible.
					if (jsonObject.getBoolean("success")) {
						MToast.show(mContext, "预约成功!");
						resultCode=1;
						ResultCode.resultCode=resultCode;
						postDelayed(new Runnable() {
							@Override
							public void run() {
								creatReservationView.close();
							}
						}, 2000);
					}else {
						// Error code 5 means an earlier reservation is still unprocessed; any
						// other code gets the generic failure toast.
						int errorCode=jsonObject.getIntValue("error");
						switch (errorCode) {
						case 5:
							MToast.show(mContext, "您提交的预约服务还未处理，暂时不能添加新的预约",5000);
							break;

						default:
							MToast.show(mContext, "预约失败,请稍后重试");
							break;
						}
						// Re-enables submission so the user can retry after a rejected or
						// unparsable reply.
						creatReservationView.setSecondSubmit(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					creatReservationView.setSecondSubmit(false);
					MToast.show(mContext, "预约失败,请稍后重试");
				}
				break;
				
			default:
				break;
			}
		}

		
	};
	
	/**处理4S店请求数据*/
	private void dealWithFs(Message msg){
		Bundle bundle=msg.getData();
		String result=bundle.getString("result");
		MLog.d("处理4s店请求数据",result);
		JSONObject resultOBJ;
		try {
			resultOBJ = JSONObject.parseObject(result);
			if (resultOBJ.getBoolean("success")) {
				// The store list is itself a JSON string under "information", so it is parsed a
				// second time.
				JSONArray array=JSONObject.parseArray(resultOBJ.getString("information"));
				if (array.size()>0) {
					int size=array.size();
					for (int j = 0; j < size; j++) {
						JSONObject array_element = array .getJSONObject(j);
						LogUtils.d(array_element.toJSONString());
						TestDriveFsBean fsBean=JSONObject.toJavaObject(array_element, TestDriveFsBean.class);
						// Appends without clearing fsBeans, so a repeated reply would duplicate
						// stores.
						fsBeans.add(fsBean);
					}
					initData();
				}else {
					// An empty list or a false success flag is turned into an exception so both
					// share the catch path below: toast, then close the screen after 2000 ms,
					// because a visitor cannot book without a store.
					throw new ExtCustomException("request data.length() is 0");
				}
			} else {
				throw new ExtCustomException("request data backInfo is false");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MToast.show(mContext, "获取4S店数据失败，请稍后再试");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					creatReservationView.close();
				}
			}, 2000);
		} catch (ExtCustomException e) {
			e.printStackTrace();
			MToast.show(mContext, "获取4S店数据失败，请稍后再试");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					creatReservationView.close();
				}
			}, 2000);
		}
	}
	
	/**检查录入信息*/
	private boolean checkData(){
		// Order type is "3" for both services, "2" for repair only, "1" for maintenance only; with
		// neither selected it returns false before touching any other field.
		if (isWeixiu&&isBaoyang) {
			reservationBean.setReservationType("3");
		}else if (isWeixiu) {
			reservationBean.setReservationType("2");
		}else if (isBaoyang) {
			reservationBean.setReservationType("1");
		}else {
			MToast.show(mContext, "请选择服务类型");
			return false;
		}
		// An empty plate shows a toast and falls through to return false, though the order type
		// set above is kept.
		if (TextUtils.isEmpty(creatReservationView.getCarNum())) {
			MToast.show(mContext, "车牌号为空");
		}else {
			reservationBean.setPlateNumber(creatReservationView.getCarNum());
			if (TextUtils.isEmpty(creatReservationView.getDescribe())) {
				// An empty description defaults to the vehicle-maintenance text.
				reservationBean.setServiceDescribe("车辆保养");
			}else {
				reservationBean.setServiceDescribe(creatReservationView.getDescribe());
			}
			reservationBean.setReservationTime(creatReservationView.getServiceTime());
			reservationBean.setCarFactoryCode(creatReservationView.getFsName());
			LogUtils.d(reservationBean.toString());
			return true;
		}
		return false;
	}
}
