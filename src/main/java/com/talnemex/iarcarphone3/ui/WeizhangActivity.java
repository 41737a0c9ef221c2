/*
 * Screen that takes a plate prefix, plate number, frame number and engine number, and shapes its
 * form from the WeizhangClient input config of the selected city. A WeiZhangViewPresenter created
 * in initView drives it through the WeiZhangMainView methods: it pushes in the stored plate, frame
 * and engine numbers and attaches the click and text listeners. Picker results arrive in
 * onActivityResult, where request 0 returns a prefix that is resolved to the first city of the
 * matching province, and request 1 returns a city id. carNumber and carFragment keep the stored
 * plate and full frame number, so the frame field can be refilled while the plate is unchanged.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.CityInfoJson;
import com.cheshouye.api.client.json.InputConfigJson;
import com.cheshouye.api.client.json.ProvinceInfoJson;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.presenter.WeiZhangViewPresenter;
import com.talnemex.iarcarphone3.view.WeiZhangMainView;

import java.util.List;

public class WeizhangActivity extends BaseActivity implements WeiZhangMainView{

	private TextView short_name;
	private TextView query_city;
	private EditText chepai_number;
	private EditText chejia_number;
	private EditText engine_number;
	private Button btn_query;
	private View btn_cpsz;
	/**
	 * Prefix shown in short_name until setCarNumber replaces it.
	 */
	private String defaultChepai = "川";
	private View popXSZ;
	/**
	 * Stored full plate set by setCarNumber; onActivityResult, setQueryItem and checkCarNumber
	 * call methods on it, so they rely on setCarNumber having run first.
	 */
	private String carNumber;
	/**
	 * Untrimmed stored frame number, kept so it can be cut again for whichever city is selected
	 * later.
	 */
	private String carFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weizhang_main);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)return;

		switch (requestCode) {
			case 0:
				String shortName = data.getExtras().getString("short_name");


				// A prefix that is not the stored plate's first character means the stored frame
				// and engine values no longer apply, so both fields are emptied.
				if(!carNumber.startsWith(shortName)){
					chejia_number.setText("");
					engine_number.setText("");
				}

				short_name.setText(shortName);
				// getLocation resolves the prefix to a city and calls setQueryItem, which reshapes
				// the frame and engine rows.
				getLocation(shortName);
				break;
			case 1:
				String cityId = data.getExtras().getString("city_id");
				// The city id arrives as a string extra and is parsed to an int here.
				setQueryItem(Integer.parseInt(cityId));
				break;
			default:

				break;
		}
	}

	/**
	 * 设置输入项
	 */
	private void setQueryItem(int cityId){

		// getClassno and getEngineno each follow one rule: 0 hides the row, -1 asks for the full
		// number, and n > 0 asks for the last n characters.
		InputConfigJson cityConfig = WeizhangClient.getInputConfig(cityId);
		if(cityConfig != null){
			CityInfoJson city = WeizhangClient.getCity(cityId);
			query_city.setText(city.getCity_name());
			// The id kept in the tag is what checkCarNumber reads back to find the frame length
			// again.
			query_city.setTag(cityId);

			int len_chejia = cityConfig.getClassno();
			int len_engine = cityConfig.getEngineno();

			View row_chejia = findViewById(R.id.row_chejia);
			View row_engine = findViewById(R.id.row_engine);

			if(len_chejia == 0){ // 不显示车架
				row_chejia.setVisibility(View.GONE);
			}else{
				row_chejia.setVisibility(View.VISIBLE);
				setMaxlength(chejia_number,len_chejia);
				//当车牌号未编辑过
				String carFrg = chejia_number.getText().toString();
				// While the prefix and typed number still equal the stored plate, the full stored
				// frame number is used instead of the field text, which may already have been cut
				// for another city.
				if(carNumber.equals(short_name.getText().toString()+chepai_number.getText().toString())){
					carFrg = carFragment;
				}
				if (!TextUtils.isEmpty(carFrg)) {
					if(len_chejia > 0){
						if(carFrg.length() > len_chejia){
							// Keeps the trailing characters, e.g. a 17-character frame number with
							// len_chejia 6 shows its last 6.
							chejia_number.setText(carFrg.substring(carFrg.length()-len_chejia));
						}else {
							chejia_number.setText(carFrg);
						}
					}else {
						chejia_number.setText(carFrg);
					}

				}

				if(len_chejia == -1){ // 完整
					chejia_number.setHint("请输入完整车架号");
				}else if(len_chejia > 0){
					chejia_number.setHint("请输入车架号后" + len_chejia + "位");
				}

			}
			if(len_engine == 0){ // 不显示发动机
				row_engine.setVisibility(View.GONE);
			}else{
				row_engine.setVisibility(View.VISIBLE);
				setMaxlength(engine_number,len_engine);
				if(len_engine == -1){ // 完整
					engine_number.setHint("请输入完整车发动机号");
				}else if(len_engine > 0){
					engine_number.setHint("请输入发动机后" + len_engine + "位");
				}
			}
		}
	}



	/**
	 * EditText限制输入的最大长度
	 */
	private void setMaxlength(EditText et, int maxLength){

		// For -1 or 0 an empty filter array is set, which removes any earlier length limit.
		if(maxLength > 0){
			InputFilter[] filter = {new InputFilter.LengthFilter(maxLength)};
			et.setFilters(filter);
		}else{
			InputFilter[] filter = {};
			et.setFilters(filter);
		}
	}

	/**
	 * 行驶证截图显示隐藏
	 */
	private void hideShowXSZ() {
		View btn_help1 = findViewById(R.id.ico_chejia);
		View btn_help2 = findViewById(R.id.ico_engine);

		Button btn_closeXSZ = (Button) findViewById(R.id.btn_closeXSZ);

		btn_help1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popXSZ.setVisibility(View.VISIBLE);
			}});
		btn_help2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popXSZ.setVisibility(View.VISIBLE);
			}});
		btn_closeXSZ.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				popXSZ.setVisibility(View.GONE);
			}});

	}

	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void initView() {
		query_city = (TextView) findViewById(R.id.cx_city);
		chepai_number = (EditText) findViewById(R.id.chepai_number);
		chejia_number = (EditText) findViewById(R.id.chejia_number);
		engine_number = (EditText) findViewById(R.id.engine_number);
		short_name = (TextView)findViewById(R.id.chepai_sz);
		btn_cpsz = findViewById(R.id.btn_cpsz);
		btn_query = (Button) findViewById(R.id.btn_query);

		short_name.setText(defaultChepai);
		popXSZ = findViewById(R.id.popXSZ);
		// Any touch on the popup hides it; returning true consumes the touch.
		popXSZ.setOnTouchListener(new popOnTouchListener());
		hideShowXSZ();
		//初始化mvp
		new WeiZhangViewPresenter(this);
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}

	/**
	 * 检索车牌所在区域
	 */
	private void getLocation(String shortName) {
		List<ProvinceInfoJson> province = WeizhangClient.getAllProvince();
		if(province == null){
			return;
		}
		for (ProvinceInfoJson provinceInfoJson : province) {
			if(shortName.equals(provinceInfoJson.getProvinceShortName())){
				int ProvinceId = provinceInfoJson.getProvinceId();
				// Only the first city in the province's list is taken as the query city.
				int City_id = ((CityInfoJson) WeizhangClient.getCitys(ProvinceId).get(0)).getCity_id();
				setQueryItem(City_id);
				break;
			}
		}
	}

	/**
	 * 点击行驶证截图时隐藏
	 */
	private class popOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			popXSZ.setVisibility(View.GONE);
			return true;
		}
	}

	//-------------------------------------------------------------------------
	@Override
	public void setTitle(String title) {
		TextView txtTitle = (TextView) findViewById(R.id.title_text);
		if (!TextUtils.isEmpty(title)) {
			txtTitle.setText(title);
		}else {
			txtTitle.setText("车辆违章查询");
		}
	}

	@Override
	public void setCarFragement(String carFragement, int bits) {
		// Stored before any trimming so checkCarNumber can apply a different length later.
		carFragment  = carFragement;
		if (!TextUtils.isEmpty(carFragement)) {
			if(bits > 0){
				if(carFragement.length() > bits){
					// Example: "ABCDEFGH" with bits 6 shows "CDEFGH"; bits of 0 or less show the
					// whole value.
					chejia_number.setText(carFragement.substring(carFragement.length()-bits));
				}else {
					chejia_number.setText(carFragement);
				}
			}else {
				chejia_number.setText(carFragement);
			}
		}else {
			chejia_number.setText("");
		}
	}

	@Override
	public void setCarNumber(final String carNumber) {
		this.carNumber = carNumber;
		if (!TextUtils.isEmpty(carNumber)) {

			// The first character becomes the prefix and the rest fills the number field;
			// getLocation then sets up the query city for that prefix.
			short_name.setText(carNumber.subSequence(0,1));
			chepai_number.setText(carNumber.substring(1));
			getLocation(carNumber.subSequence(0,1).toString());
		}
	}

	@Override
	public void setEngineNumber(String engineNumber) {
		if (!TextUtils.isEmpty(engineNumber)) {
			engine_number.setText(engineNumber);
		}
	}

	@Override
	public void setOnclick(View.OnClickListener clickListener) {
		btn_cpsz.setOnClickListener(clickListener);
		query_city.setOnClickListener(clickListener);
		btn_query.setOnClickListener(clickListener);
	}

	@Override
	public void setTextViewText(int id, String text) {
		TextView textView = (TextView) findViewById(id);
		textView.setText(text);
	}

	@Override
	public String getTextViewText(int id) {
		TextView textView = (TextView) findViewById(id);
		return textView.getText().toString();
	}

	@Override
	public Object getObjectTag(int id) {
		View view = findViewById(id);
		return view.getTag();
	}

	@Override
	public void setCarNumberTextWatcher(TextWatcher watcher) {
		// Listeners are added, not replaced, so each call adds one more watcher.
		chepai_number.addTextChangedListener(watcher);
	}

	@Override
	public void checkCarNumber(String carNumber) {
		// Restores the stored frame number, as much of it as the selected city asks for, only while
		// the trimmed prefix plus the typed number equals the stored plate.
		if(this.carNumber.equals(short_name.getText().toString().trim()+carNumber)){
			Object cityId = query_city.getTag();
			// Without a city tag, -1 makes setCarFragement show the whole stored value.
			setCarFragement(carFragment, cityId == null ? -1 : WeizhangClient.getInputConfig((Integer) cityId).getClassno());
		}else {
			// Once the plate differs from the stored one, the frame field is emptied.
			chejia_number.setText("");
		}
	}
	//----------------------------mvp--end-------------------------------------
}
