/*
 * Shows the help-document list screen. onCreate inflates the layout, caches the title and list
 * views in initView, then hands this activity to a HelpDocumentViewPresenter, which can drive the
 * screen through the HelpDocumentView methods below. Each of those methods only forwards to the
 * cached TextView or XListView, so they work only after initView has run. Pull-up loading starts
 * switched off, and setPullLoadEnable can turn it back on.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.XListView;
import com.talnemex.iarcarphone3.presenter.HelpDocumentViewPresenter;
import com.talnemex.iarcarphone3.view.HelpDocumentView;

/**
 * 帮助文档列表界面
 */
public class HelpDocumentActivity extends BaseActivity implements HelpDocumentView {

	private TextView title_text;
	private XListView helpDocumentList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpdocument_layout);
		// Runs before the presenter is built, so the fields are set before any presenter call
		// reaches the forwarding methods.
		initView();
		new HelpDocumentViewPresenter(this);
	}

	@Override
	protected void initView() {
		title_text = (TextView) findViewById(R.id.title_text);
		helpDocumentList = (XListView) findViewById(R.id.helpdocument_listView);
		helpDocumentList.setPullLoadEnable(false);
	}

	@Override
	protected void refresh(String... params) {
	}

	@Override
	protected void skip(Activity act, Class<?> cls) {
	}

	@Override
	public void setTitle(String title) {
		title_text.setText(title);
	}

	@Override
	public void setPullRefreshEnable(boolean enable) {
		helpDocumentList.setPullRefreshEnable(enable);
	}

	@Override
	public void setXListViewListener(XListView.IXListViewListener xListViewListener) {
		helpDocumentList.setXListViewListener(xListViewListener);
	}

	@Override
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
		helpDocumentList.setOnItemClickListener(listener);
	}

	@Override
	public void completeOnRefresh() {
		helpDocumentList.completeOnRefresh();
	}

	@Override
	public void setPullLoadEnable(boolean enable) {
		helpDocumentList.setPullLoadEnable(enable);
	}

	@Override
	public void setListAdapter(ListAdapter adapter) {
		helpDocumentList.setAdapter(adapter);
	}
}
