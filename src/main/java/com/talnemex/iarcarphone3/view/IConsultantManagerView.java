/*
 * Contract a presenter uses to drive a screen holding a pull-to-refresh XListView, a drop-down
 * popup list and a default message panel, wiring listeners and adapters into each.
 */
package com.talnemex.iarcarphone3.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.talnemex.iarcarphone3.custom.XListView;

public interface IConsultantManagerView {
	public void setTitle(String title);
	public void setListAdapter(ListAdapter adapter);
	public void completeOnRefresh();
	public void setXListViewListener(XListView.IXListViewListener xListViewListener);
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener);
	public void setOnClickListener(View.OnClickListener listener);
	public void dismissDropDown();
	/**
	 * Lets a caller check the popup state before choosing between showDropDown and
	 * dismissDropDown.
	 */
	public boolean popUpIsShowing();
	public void setPopUpAdapter(ListAdapter adapter);
	public void showDropDown(View anchor);
	public void setPullLoadEnable(boolean enable);
	public void setDefaultMess(String mess);
	public void setDefaultPanelVisible(boolean visible);
	
}
