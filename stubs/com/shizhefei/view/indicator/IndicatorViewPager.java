/*
 * Replacement for the shizhefei Indicator library (com.shizhefei.view.indicator.IndicatorViewPager), written
 * for this project: joins a ScrollIndicatorView and a ViewPager, so a tap on a tab turns the page and a swipe
 * selects the tab; its adapter gives the tab views and the page fragments.
 */
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
	private final ScrollIndicatorView indicator;
	private final ViewPager viewPager;

	public IndicatorViewPager(final ScrollIndicatorView indicator, final ViewPager viewPager) {
		this.indicator = indicator;
		this.viewPager = viewPager;
		// Only page selection is passed on, so tab colours and bar jump once a page is chosen; in
		// the library they follow the swipe.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setCurrentItem(position);
			}
		});
		indicator.setOnItemSelectListener(new ScrollIndicatorView.OnItemSelectListener() {
			@Override
			public void onItemSelected(int position) {
				viewPager.setCurrentItem(position);
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		viewPager.setAdapter(adapter.pagerAdapter);
		indicator.setAdapter(adapter);
		indicator.setCurrentItem(viewPager.getCurrentItem());
	}

	/** Pages are fragments; each has a tab view. */
	public static abstract class IndicatorFragmentPagerAdapter {
		private final FragmentPagerAdapter pagerAdapter;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
				@Override
				public Fragment getItem(int position) {
					return getFragmentForPage(position);
				}

				@Override
				public int getCount() {
					return IndicatorFragmentPagerAdapter.this.getCount();
				}

				@Override
				public int getItemPosition(Object object) {
					return IndicatorFragmentPagerAdapter.this.getItemPosition(object);
				}
			};
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		public int getItemPosition(Object object) {
			return PagerAdapter.POSITION_UNCHANGED;
		}
	}
}
