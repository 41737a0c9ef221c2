package com.talnemex.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
    public int getItemsCount();
    
    /**
     * Get a View that displays an item for specified position in data set
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent ViewGroup
     * @return the wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);
    
    /**
     * Get a View that displays the empty item for wheel view
     * @param convertView the old view to reuse if possible
     * @param parent the parent ViewGroup
     * @return the empty item View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes
     */
    public void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer that has previously been registered with this adapter
     * @param observer the object to unregister
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
    
}
