package com.talnemex.iarcarphone3.view;

import android.text.TextWatcher;
import android.view.View;

/**
 * Contract for the violation query screen, with text views and tags addressed by resource id.
 */
public interface WeiZhangMainView {
	public void setTitle(String title);
	public void setOnclick(View.OnClickListener l);
	public String getTextViewText(int rgsId);
	public Object getObjectTag(int rgsId);
	public void setTextViewText(int rgsId, String text);
	/**
	 * Takes a city and a week number.
	 */
	public void setCarFragement(String city, int weekNum);
	public void setCarNumberTextWatcher(TextWatcher watcher);
	public void setCarNumber(String carNumber);
	public void setEngineNumber(String engineNumber);
	public void checkCarNumber(String carNumer);
}
