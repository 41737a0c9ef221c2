/*
 * Contract for a maintenance reminder screen whose texts, colors, and current value against a
 * maximum are set by a presenter, which can read a finish flag.
 */
package com.talnemex.iarcarphone3.view;

public interface MaintenanceTipsView {
	public void setMaintenanceDay(String day);
	public void setTopText(String text);
	public void setTopTextColor(int color);
	public void setWarningText(String text);
	public void setWarningColor(int color);
	public void setCenterText(String text);
	public void setCurrentValue(int currentValue);
	public void setMaxValue(int maxValue);
	public boolean getFinishFlag();
}
