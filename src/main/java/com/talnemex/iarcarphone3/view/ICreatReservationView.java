/*
 * Contract for a reservation screen: a presenter reads the plate number, service station name,
 * service time and description through the getters and writes them back through setters. It also
 * drives a search box, a refreshable XListView and closing the screen.
 */
package com.talnemex.iarcarphone3.view;

import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.talnemex.iarcarphone3.custom.XListView;

public interface ICreatReservationView {
	public void setOnClickListener(View.OnClickListener clickListener);
	public void setTitle(String title);
	public void setClearIconVisible(boolean isVisible);	//搜索框清除图标的显示与隐藏
	public String getCarNum();	//获得搜索框的值
	public void showSearchView();	//显示搜索框
	public void hideSearchView();	//隐藏搜索框
	public void setCarNum(String carNum);	//设置车牌号
	public void setEditable(boolean editable);	//设置CheckBox是否可点击
	/**
	 * The getter and setter pair exposes a flag held by the view, so a presenter can tell a first
	 * submission from a repeated one.
	 */
	public boolean isSecondSubmit();
	public void setSecondSubmit(boolean second);
	public void setFsName(String fsName);	//设置服务站名称
	
	public String getFsName();	//返回服务站名
	
	public void setServiceTime(String time);	//设置更改预约时间
	public String getServiceTime();	//返回服务时间
	
	/**
	 * Both arguments are resource ids: the view that shows the image, and the image.
	 */
	public void setImageRes(int viewId, int resId);	//让Button改变点击后的图片
	
	/**
	 * These list methods match ListViewBaseView, although this interface does not extend it.
	 */
	public void setListAdapter(ListAdapter adapter);
	public void setListOnItemClickListener(AdapterView.OnItemClickListener listener);
	public void setXListViewListener(XListView.IXListViewListener xListViewListener);
	public void completeOnRefresh();
	public void setPullRefreshEnable(boolean enable);
	public void setPullLoadEnable(boolean enable);
	
	public void close();	//关闭此Activity
	
	public void addTextChangedListener(TextWatcher watcher);
	
	public String getDescribe();
	
}
