/*
 * Lets the user pick a city for a violation query in two steps on one XListView. Until a province
 * is picked, the list holds what the ProvinceListPresenter, built at the end of initView, sets
 * through the ProvinceListView methods. The item listener then either replaces the list with that
 * province's cities through showCitys, or, once cityStep is set, returns the city id as the result
 * and finishes. Rows in both steps are ListModel objects, so one listener serves both.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.CityInfoJson;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.CommonAdapter;
import com.talnemex.iarcarphone3.adapter.ViewHolder;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.model.ListModel;
import com.talnemex.iarcarphone3.presenter.ProvinceListPresenter;
import com.talnemex.iarcarphone3.view.ProvinceListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择违章查询地: 先选省份, 再选该省的城市, 返回城市id (extra "city_id", 字符串)
 */
public class WeizhangProvinceList extends BaseActivity implements ProvinceListView {

	private XListView listView;
	/**
	 * 省份已选, 列表显示城市
	 */
	private boolean cityStep = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weizhang_province_list);
		initView();
	}

	@Override
	protected void initView() {
		listView = (XListView) findViewById(R.id.province_list);
		// Both pull gestures are switched off before the listener and presenter are set up.
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
		setListOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item is ignored, so a click on a row without a ListModel does nothing.
				ListModel item = (ListModel) parent.getItemAtPosition(position);
				if (item == null) {
					return;
				}
				if (cityStep) {
					Intent intent = new Intent();
					// The id is sent as a String, as the class comment promises; for example, a
					// name id of 12 becomes "12".
					intent.putExtra("city_id", String.valueOf(item.getNameId()));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showCitys(item);
				}
			}
		});
		//初始化mvp
		new ProvinceListPresenter(this);
	}

	/**
	 * 显示省份的城市
	 */
	private void showCitys(ListModel province) {
		// Each CityInfoJson from getCitys is copied into a ListModel, so the listener reads cities
		// the same way it reads provinces. The cast needs every element of that result to be a
		// CityInfoJson.
		List<ListModel> citys = new ArrayList<ListModel>();
		for (Object o : WeizhangClient.getCitys(province.getNameId())) {
			CityInfoJson city = (CityInfoJson) o;
			ListModel model = new ListModel();
			model.setTextName(city.getCity_name());
			model.setNameId(city.getCity_id());
			citys.add(model);
		}
		// Set before the adapter swap, so the next click returns a city instead of opening another
		// list. Nothing here sets it back to false.
		cityStep = true;
		setTitle("选择查询地-" + province.getTextName());
		// A province with 11 cities, for example, shows its name followed by "已开通11个城市".
		setTextViewText(R.id.list_tip, province.getTextName() + "已开通" + citys.size() + "个城市");
		setListAdapter(new CommonAdapter<ListModel>(this, citys, R.layout.weizhang_listitem_citys) {
			public void convert(ViewHolder helper, ListModel item) {
				helper.setText(R.id.txt_name, item.getTextName());
				helper.setTag(R.id.txt_name, item.getNameId());
			}
		});
	}

	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}

	//-------------------------------------------------------------------------
	@Override
	public void setTitle(String title) {
		TextView txtTitle = (TextView) findViewById(R.id.title_text);
		txtTitle.setText(title);
	}

	@Override
	public void setTextViewText(int viewId, String text) {
		TextView textView = (TextView) findViewById(viewId);
		textView.setText(text);
	}

	@Override
	public String getTextViewText(int viewId) {
		TextView textView = (TextView) findViewById(viewId);
		return textView.getText().toString();
	}

	@Override
	public Object getObjectTag(int viewId) {
		// Returns the tag of the view found for viewId; if no view with that id exists in this
		// layout, the call throws NullPointerException.
		return findViewById(viewId).getTag();
	}

	@Override
	public void setPullRefreshEnable(boolean enable) {
		listView.setPullRefreshEnable(enable);
	}

	@Override
	public void setXListViewListener(XListView.IXListViewListener xListViewListener) {
		listView.setXListViewListener(xListViewListener);
	}

	@Override
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	@Override
	public void completeOnRefresh() {
		listView.completeOnRefresh();
	}

	@Override
	public void setPullLoadEnable(boolean enable) {
		listView.setPullLoadEnable(enable);
	}

	@Override
	public void setListAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}
	//----------------------------mvp--end-------------------------------------
}
