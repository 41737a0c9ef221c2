/*
 * AutoCompleteTextView that records the id of the chosen suggestion. Suggestions appear after one
 * typed character; picking one reads the id from the row's esq_id TextView into userId, and any
 * later text change clears it. So getUserId is non-empty only while the text is an unedited pick.
 */
package com.talnemex.iarcarphone3.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;

/**
 * 服务人员输入框：输入时下拉提示，选中后记住所选条目（行布局item_esq中esq_id）的id
 */
public class MeditTextView extends AutoCompleteTextView {

	private String userId = "";

	public MeditTextView(Context context) {
		super(context);
		init();
	}

	public MeditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MeditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setThreshold(1);
		// 重新输入后原来的选择作废
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The widget fills in the picked text before the item callback, so this reset runs
				// first and the id set in onItemClick survives.
				userId = "";
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// 选中条目（文字填入之后才回调）
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView idView = view == null ? null : (TextView) view.findViewById(R.id.esq_id);
				if (idView == null) { // 行尚未显示时按位置取行
					// Building the row with a null convertView inflates a fresh one, so the id can
					// still be read when no clicked view is passed.
					idView = (TextView) getAdapter().getView(position, null, parent).findViewById(R.id.esq_id);
				}
				userId = idView.getText().toString();
			}
		});
	}

	/**
	 * @return 选中的服务人员id，未从列表中选择时为""
	 */
	public String getUserId() {
		return userId;
	}
}
