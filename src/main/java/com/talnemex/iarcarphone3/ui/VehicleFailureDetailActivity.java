/*
 * Shows the detail entries for one fault record chosen on VehicleFailureActivity. onCreate calls
 * inintView, which binds the list to commonAdapter and posts the id extra to the ErrorDetails
 * endpoint. The reply comes back to handler as message 1, and instanceData appends the parsed
 * entries. The default message panel appears whenever there is nothing to show: a failed reply, an
 * empty array or a JSONException.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.CarStoppageDetail;
import com.talnemex.iarcarphone3.tools.RequestData;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleFailureDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView carstoppageListView;

	private List<CarStoppageDetail> failureMessages = new ArrayList<CarStoppageDetail>();

	private RelativeLayout defaultMessPan;

	private TextView title_text;
	private Button title_back;
	private CommonAdapter<CarStoppageDetail> commonAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carstoppagedetail);
		addActivity(this);
		inintView();

	}
	
	/**
	 * Left empty; setup runs in inintView, which onCreate calls directly.
	 */
	@Override
	protected void initView() {

	}

	private void inintView() {

		defaultMessPan = (RelativeLayout) findViewById(R.id.default_Message_panle);
		carstoppageListView = (ListView) this.findViewById(R.id.carstoppagedetail_listview);
		title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("汽车故障详细");
		commonAdapter = new CommonAdapter<CarStoppageDetail>(this, failureMessages,
				R.layout.activity_carstoppagedetailitem) {
			// Each row binds four string fields of one detail entry: the definition text, flag,
			// category and background.
			public void convert(ViewHolder helper, CarStoppageDetail item) {
				
				helper.setText(R.id.stoppagetitle, item.getChinesedefine());
				helper.setText(R.id.stoppagecode, item.getFlag());
				helper.setText(R.id.stoppagecategory, item.getCategory());
				helper.setText(R.id.Stoppagebackground, item.getBackground());
			}
		};
		
		carstoppageListView.setAdapter(commonAdapter);

		// VehicleFailureActivity puts the id extra when a row is tapped; getStringExtra returns
		// null if the extra is missing.
		requestList(getIntent().getStringExtra("id"));
	}

	private void requestList(String Id) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("errorId", Id);
		RequestData.postData(params, handler, 1, this, RequestData.server
				+ "ErrorDetails", "正在努力加载中....", true);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					instanceData(msg);
				} catch (JSONException e) {
					// A malformed reply leaves the list unchanged and shows the empty-state panel.
					defaultMessPan.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};

	private void instanceData(Message msg) throws JSONException {
		String result = msg.getData().getString("result");
		System.out.println("故障代码详细：" + result);
		JSONObject resultOBJ = new JSONObject(result);
		if (resultOBJ.getBoolean("success")) {

			CarStoppageDetail carStoppageDetail;

			JSONArray array = resultOBJ.getJSONArray("errorlist");
			System.out.println("array:" + array.length());
			// The panel is set before the entries are parsed, so if an exception is thrown in the
			// loop below, handler's catch makes the panel visible again.
			if(array.length()>0){
				defaultMessPan.setVisibility(View.GONE);
			}else{
				defaultMessPan.setVisibility(View.VISIBLE);
			}
			// Entries are appended without clearing; the request is made only once per activity,
			// from inintView.
			for (int i = 0; i < array.length(); i++) {
				carStoppageDetail = new CarStoppageDetail();
				JSONObject object = array.getJSONObject(i);
				String background = object.getString("background");
				String category = object.getString("category");
				String chinesedefine = object.getString("chinesedefine");
				String flag = object.getString("flag");
				carStoppageDetail.setBackground(background);
				carStoppageDetail.setChinesedefine(chinesedefine);
				carStoppageDetail.setCategory(category);
				carStoppageDetail.setFlag(flag);
				failureMessages.add(carStoppageDetail);
			}
			
			commonAdapter.notifyDataSetChanged();

		} else {

			defaultMessPan.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void refresh(String... params) {
	}

	/**
	 * No navigation starts from this screen; the back button is handled by finish in onClick.
	 */
	@Override
	protected void skip(Activity act, Class<?> cla) {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

}
