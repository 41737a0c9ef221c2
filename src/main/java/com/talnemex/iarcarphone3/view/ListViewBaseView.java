/*
 * Shared contract for XListView screens: a presenter supplies the adapter, item-click listener and
 * pull listener, switches refresh and load-more on or off, and calls completeOnRefresh.
 */
package com.talnemex.iarcarphone3.view;

import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.talnemex.iarcarphone3.custom.XListView;

public interface ListViewBaseView {
    public void setPullRefreshEnable(boolean enable);
    public void setXListViewListener(XListView.IXListViewListener xListViewListener);
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener);
	public void completeOnRefresh();
	public void setPullLoadEnable(boolean enable);
	public void setListAdapter(ListAdapter adapter);
}
