package com.talnemex.iarcarphone3.view;

import android.text.TextWatcher;
import android.view.View;

/**
 * Contract for the violation query screen, with text views and tags addressed by resource id.
 */
public interface WeiZhangMainView {
	public void setTitle(String title);
	public void setOnclick(View.OnClickListener l);
	public String getTextViewText(int viewId);
	public Object getObjectTag(int viewId);
	public void setTextViewText(int viewId, String text);
	/**
	 * Takes the frame number and how many of its last characters to show.
	 */
	public void setCarFragement(String carFragement, int bits);
	public void setCarNumberTextWatcher(TextWatcher watcher);
	public void setCarNumber(String carNumber);
	public void setEngineNumber(String engineNumber);
	public void checkCarNumber(String carNumer);
}
