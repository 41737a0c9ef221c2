/*
 * Passive view for a consultation list driven by IConsultantManagerPresenter: the activity owns
 * the widgets and exposes setters through which the presenter installs adapters, listeners and
 * empty-state text. The presenter is created after initView, so the widgets are bound before it
 * can use them. One item-click listener serves both the list and the drop-down popup, and one
 * click listener serves the title more button and the create button. onResume reloads the list
 * when the shared ResultCode.resultCode has been set to 1, then resets it.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.adapter.model.ResultCode;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.presenter.IConsultantManagerPresenter;
import com.talnemex.iarcarphone3.utils.DimenUtils;
import com.talnemex.iarcarphone3.view.IConsultantManagerView;

public class ConsultantManagerActivity extends BaseActivity implements
		IConsultantManagerView {

	private IConsultantManagerPresenter mCPresenter;// 咨询对接者

	private XListView listview;// 显示咨询数据的列表控件

	private RelativeLayout defaultMessPan;// 列表没有数据时显示的提示视图
	private TextView title_text;
	private Button greatConsultent;
	private TextView titleMore;// 标题更多按钮
	private TextView defaultMess;//默认提示信息视图
	private ListPopupWindow mPopup;// 下拉弹出框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultant_manager_layout);
		initView();
		// Created after initView, so any view setter it calls finds every widget already bound.
		mCPresenter = new IConsultantManagerPresenter(this);

	}

	@Override
	protected void initView() {
		listview = (XListView) findViewById(R.id.consultant_manager_listView);
		listview.setPullLoadEnable(false);
		title_text = (TextView) findViewById(R.id.title_text);
		titleMore = (TextView) findViewById(R.id.title_more);
		defaultMessPan = (RelativeLayout) findViewById(R.id.default_Message_panle);
		defaultMess=(TextView) defaultMessPan.findViewById(R.id.default_Message_text);
		greatConsultent=(Button)findViewById(R.id.great_consult);
		// Popup has a fixed 200 by 250 pixel size and is modal; its anchor is set only in
		// showDropDown.
		mPopup = new ListPopupWindow(this);
		mPopup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_3));
		mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
		// A 1 dp vertical offset, converted to pixels for the current screen density.
		mPopup.setVerticalOffset(DimenUtils.dip2px(context, 1));
		mPopup.setHeight(250);
		mPopup.setWidth(200);
		mPopup.setModal(true);

	}

	@Override
	protected void refresh(String... params) {

	}

	@Override
	protected void skip(Activity act, Class<?> cls) {

	}

	@Override
	public void setListAdapter(ListAdapter adapter) {
		listview.setAdapter(adapter);

	}

	@Override
	public void setTitle(String title) {
		title_text.setText(title);
	}

	@Override
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listview.setOnItemClickListener(listener);
		// Both views share one listener, which can tell list clicks from popup clicks by the
		// parent argument it receives.
		mPopup.setOnItemClickListener(listener);
	}

	@Override
	public void setXListViewListener(XListView.IXListViewListener viewListener) {
		listview.setXListViewListener(viewListener);
	}

	@Override
	public void completeOnRefresh() {
		listview.completeOnRefresh();
	}

	@Override
	public void setPullLoadEnable(boolean isEnable) {
		listview.setPullLoadEnable(isEnable);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		titleMore.setOnClickListener(listener);
		greatConsultent.setOnClickListener(listener);
	}

	@Override
	public void setPopUpAdapter(ListAdapter adapter) {
		mPopup.setAdapter(adapter);
	}

	@Override
	public void showDropDown(View view) {
		// The anchor is fixed at the first show; later calls passing a different view still open
		// at the first anchor.
		if (mPopup.getAnchorView() == null) {
			mPopup.setAnchorView(view);
		}
		mPopup.show();
	}

	@Override
	public void dismissDropDown() {
		mPopup.dismiss();
	}

	@Override
	public boolean popUpIsShowing() {
		return mPopup.isShowing();
	}

	@Override
	public void setDefaultPanelVisible(boolean isVisible) {
		if (isVisible) {
			defaultMessPan.setVisibility(View.VISIBLE);
		} else {
			defaultMessPan.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void setDefaultMess(String mess) {
		defaultMess.setText(mess);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 结果码为1时重新获取列表数据
		if (ResultCode.resultCode == 1) {
			// Resetting to 0 on every resume means each time the flag is set to 1, it triggers
			// only one reload.
			mCPresenter.getQueList(false, "");
		}
		ResultCode.resultCode = 0;
	}

}
