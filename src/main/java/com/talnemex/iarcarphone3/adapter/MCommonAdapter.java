package com.talnemex.iarcarphone3.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * 可过滤的通用适配器（用于自动完成输入框），按条目的文字（toString）过滤
 */
public abstract class MCommonAdapter<T> extends BaseAdapter implements Filterable {
	protected Context mContext;
	protected List<T> mDatas; // 全部数据
	protected List<T> mShowDatas; // 过滤后显示的数据
	protected final int mItemLayoutId;
	private Filter mFilter;

	public MCommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mShowDatas = new ArrayList<T>(mDatas);
		this.mItemLayoutId = itemLayoutId;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					List<T> list = new ArrayList<T>();
					String key = constraint == null ? "" : constraint.toString().trim();
					for (T item : mDatas) {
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
