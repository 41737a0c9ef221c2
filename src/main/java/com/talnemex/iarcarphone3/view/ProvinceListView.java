package com.talnemex.iarcarphone3.view;

/**
 * Adds text views addressed by resource id, with a tag object per view.
 */
public interface ProvinceListView extends ListViewBaseView{
	public void setTitle(String city);
	public void setTextViewText(int rgsId, String text);
	public String getTextViewText(int rgsId);
	public Object getObjectTag(int rgsId);
}
