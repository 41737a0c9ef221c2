/*
 * Lists the faults passed in under the "id" extra, one row per fault showing its description, flag
 * code, category and background text. CheckCarActivity1 opens it with the faults of one tapped
 * system, and the title's back button finishes it.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.adapter.model.CarStoppageDetail;
import com.talnemex.iarcarphone3.utils.MLog;

import java.util.ArrayList;
import java.util.List;

public class CheckCarDetailActivity extends BaseActivity implements View.OnClickListener {
	private ListView carstoppageListView;
	private RelativeLayout defaultMessPan;
	private List<CarStoppageDetail> failureMessages = new ArrayList<CarStoppageDetail>();
	private Button title_back;
	private TextView title_text;

	private CommonAdapter<CarStoppageDetail> commonAdapter;
	private ArrayList<CarStoppageDetail> mData = new ArrayList<CarStoppageDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carstoppagedetail);
		addActivity(this);
		inintView();
	}

	private void inintView() {

		defaultMessPan = (RelativeLayout) findViewById(R.id.default_Message_panle);

		carstoppageListView = (ListView) findViewById(R.id.carstoppagedetail_listview);
		title_back = (Button) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("汽车故障详细");

		// Replaces the empty list from the field with the one from the intent; CheckCarActivity1
		// starts this screen only when that list holds at least one fault.
		mData = getIntent().getParcelableArrayListExtra("id");

		// Logs each fault through its toString before it is shown.
		for (CarStoppageDetail t : mData) {
			MLog.e("详细错误", t.toString());
		}

		commonAdapter = new CommonAdapter<CarStoppageDetail>(this, mData,
				R.layout.activity_carstoppagedetailitem) {

			@Override
			public void convert(ViewHolder helper, CarStoppageDetail item) {
				// Each CarStoppageDetail field goes to its own TextView in the item layout.
				helper.setText(R.id.stoppagetitle, item.getChinesedefine());
				helper.setText(R.id.stoppagecode, item.getFlag());
				helper.setText(R.id.stoppagecategory, item.getCategory());
				helper.setText(R.id.Stoppagebackground, item.getBackground());
			}
		};
		carstoppageListView.setAdapter(commonAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}

	@Override
	protected void refresh(String... params) {

	}

}
