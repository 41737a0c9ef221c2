/*
 * Lists the plate abbreviations of the provinces from WeizhangClient.getAllProvince as
 * single-choice rows, checks the one passed in, and returns the one tapped. The row labels are
 * built from provinces in the same order, so a row position indexes provinces directly in both the
 * pre-check loop and the click listener.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.ProvinceInfoJson;
import com.talnemex.iarcarphone3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车牌简称: 列出已开通省份的简称, 当前简称(extra "select_short_name")已选中, 返回 extra "short_name"
 */
public class WeizhangShortNameList extends BaseActivity {

	/**
	 * Kept as a field so the click listener can map a position back to its province.
	 */
	private List<ProvinceInfoJson> provinces;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weizhang_short_name_list);
		initView();
	}

	@Override
	protected void initView() {
		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("选择车牌简称");
		// Null when the extra is absent. equals(null) is then false for every province, so no row
		// is checked.
		String selected = getIntent().getStringExtra("select_short_name");
		provinces = WeizhangClient.getAllProvince();
		List<String> names = new ArrayList<String>();
		for (ProvinceInfoJson province : provinces) {
			// Each label is the abbreviation, two spaces, then the full name; only the
			// abbreviation is returned.
			names.add(province.getProvinceShortName() + "  " + province.getProvinceName());
		}
		ListView listView = (ListView) findViewById(R.id.short_name_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Each matching row is checked in turn. In single-choice mode a later match replaces an
		// earlier one, so at most one row stays checked.
		for (int i = 0; i < provinces.size(); i++) {
			if (provinces.get(i).getProvinceShortName().equals(selected)) {
				listView.setItemChecked(i, true);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes provinces directly, which holds because this plain ListView
				// has no header rows.
				intent.putExtra("short_name", provinces.get(position).getProvinceShortName());
				setResult(RESULT_OK, intent);
				finish();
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
