/*
 * Adapter that filters its rows by text for an auto-complete field. It keeps two lists: mDatas
 * holds every item and mShowDatas holds the rows shown now, and getCount and getItem read only
 * mShowDatas. The filter matches items from mDatas and swaps the result into mShowDatas.
 */
package com.talnemex.iarcarphone3.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * 可过滤的通用适配器（用于自动完成输入框），按条目的文字（toString）过滤
 */
public abstract class MCommonAdapter<T> extends CommonAdapter<T> implements Filterable {
	protected List<T> mShowDatas; // 过滤后显示的数据（mDatas 为全部数据）
	private Filter mFilter;

	public MCommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		// A copy, so the two lists start equal, but later changes to mDatas show only after the
		// next filter run.
		this.mShowDatas = new ArrayList<T>(mDatas);
	}

	@Override
	public int getCount() {
		return mShowDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mShowDatas.get(position);
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<T> list = new ArrayList<T>();
					String key = constraint == null ? "" : constraint.toString().trim();
					for (T item : mDatas) {
						// Substring match on the item's text against the trimmed key: key "ab"
						// keeps "cab" but not "acb", and an empty or null constraint keeps every
						// item.
						if (String.valueOf(item).contains(key)) {
							list.add(item);
						}
					}
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mShowDatas = (List<T>) results.values;
					// With no matches the list is marked invalid rather than changed.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
