/*
 * Shows the violation query result for the car passed in the "carInfo" extra. initView runs the
 * WeizhangClient query directly and writes one of three outcomes into the summary line: the
 * failure message, a no-record notice for the car's city, or totals together with a per-violation
 * list.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.QueryResultJson;
import com.cheshouye.api.client.json.ViolationJson;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;

/**
 * 违章查询结果: 按 extra "carInfo" (CarInfo) 查询, 显示每条违章的时间、地点、行为、罚款和扣分
 */
public class WeizhangResult extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weizhang_result);
		initView();
	}

	@Override
	protected void initView() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("违章查询结果");
		TextView summary = (TextView) findViewById(R.id.result_summary);
		ListView listView = (ListView) findViewById(R.id.result_list);

		// The extra must hold a CarInfo. Its plate number and city id also build the summary text.
		CarInfo car = (CarInfo) getIntent().getSerializableExtra("carInfo");
		QueryResultJson result = WeizhangClient.query(car);
		// On failure only the message is shown and the list gets no adapter, so it stays empty.
		if (!result.isSuccess()) {
			summary.setText(result.getMessage());
			return;
		}
		// The city name is looked up only after a successful query, from the city id stored in
		// CarInfo.
		String city = WeizhangClient.getCity(car.getCity_id()).getCity_name();
		if (result.getViolations().isEmpty()) {
			summary.setText(car.getChepai_no() + " 在" + city + "没有违章记录");
			return;
		}
		// Fines and points are summed over every violation. For example, records of 200 yuan with
		// 3 points and 100 yuan with 0 points give 300 yuan and 3 points.
		int money = 0;
		int fen = 0;
		for (ViolationJson violation : result.getViolations()) {
			money += violation.getMoney();
			fen += violation.getFen();
		}
		summary.setText(car.getChepai_no() + " 在" + city + "共有" + result.getViolations().size() + "条违章, 罚款"
				+ money + "元, 扣" + fen + "分");
		// Rows follow the order of result.getViolations(), and each row formats its own fine and
		// points.
		listView.setAdapter(new CommonAdapter<ViolationJson>(this, result.getViolations(), R.layout.weizhang_result_item) {
			public void convert(ViewHolder helper, ViolationJson item) {
				helper.setText(R.id.item_date, item.getDate());
				helper.setText(R.id.item_area, item.getArea());
				helper.setText(R.id.item_act, item.getAct());
				helper.setText(R.id.item_money, "罚款" + item.getMoney() + "元");
				helper.setText(R.id.item_fen, "扣" + item.getFen() + "分");
			}
		});
	}

	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}
}
