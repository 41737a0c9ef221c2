/*
 * Replacement for the ryg tab library (com.ryg.fragment.ui.IndicatorFragmentActivity), written for this
 * project from its one caller: a support-v4 FragmentActivity showing a title bar with a back button, a
 * TitleIndicator with one title per tab and, below it, a ViewPager with the fragments of the tabs that the
 * subclass's supplyTabs fills. Tapping a title or swiping the pager changes the tab.
 */
package com.ryg.fragment.ui;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class IndicatorFragmentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private ViewPager mPager;
	private TitleIndicator mIndicator;
	private Button mTitleBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout titleBar = new LinearLayout(this);
		titleBar.setGravity(Gravity.CENTER_VERTICAL);
		mTitleBack = new Button(this);
		mTitleBack.setText("返回");
		mTitleBack.setVisibility(View.GONE);
		mTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.addView(mTitleBack);
		TextView title = new TextView(this);
		title.setText(getTitle());
		title.setTextSize(18);
		title.setPadding(16, 0, 16, 0);
		titleBar.addView(title);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		int current = supplyTabs(mTabs);
		mPager = new ViewPager(this);
		mPager.setId(View.generateViewId());
		mIndicator = new TitleIndicator(this);
		mIndicator.init(mTabs, mPager);
		root.addView(mIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mTabs.get(position).createFragment();
			}

			@Override
			public int getCount() {
				return mTabs.size();
			}
		});
		mPager.setOnPageChangeListener(this);
		root.addView(mPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		mPager.setCurrentItem(current);
		mIndicator.setCurrent(current);
	}

	/** Fills the list with the tabs to show and returns the index of the tab shown first. */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	public TitleIndicator getIndicator() {
		return mIndicator;
	}

	public void setMarginLeft(int left) {
		((LinearLayout.LayoutParams) mIndicator.getLayoutParams()).leftMargin = left;
		mIndicator.requestLayout();
	}

	public void setMarginRight(int right) {
		((LinearLayout.LayoutParams) mIndicator.getLayoutParams()).rightMargin = right;
		mIndicator.requestLayout();
	}

	public void setTitleBackVisibility(int visibility) {
		mTitleBack.setVisibility(visibility);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.setCurrent(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/** One tab: its id, its title and the support Fragment class shown under it. */
	@SuppressWarnings("rawtypes")
	public static class TabInfo {
		private int id;
		private String name;
		private Class fragmentClass;

		public TabInfo(int id, String name, Class fragmentClass) {
			this.id = id;
			this.name = name;
			this.fragmentClass = fragmentClass;
		}

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		Fragment createFragment() {
			try {
				return (Fragment) fragmentClass.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot create tab " + name, e);
			}
		}
	}
}
