/*
 * Adds a title, text access by view id, and view tags to the list contract.
 */
package com.talnemex.iarcarphone3.view;

public interface ProvinceListView extends ListViewBaseView{
	public void setTitle(String title);
	public void setTextViewText(int viewId, String text);
	public String getTextViewText(int viewId);
	public Object getObjectTag(int viewId);
}
