/*
 * Hosts a three-page forum screen: a scrolling tab strip above a ViewPager, joined together by
 * IndicatorViewPager. Tab labels come from names and pages from fragmentContents, both filled in
 * the same order. MyAdapter takes the page count from names and the fragment from the list at the
 * same position. OnTransitionTextListener switches tab colours as the selection moves.
 */
package com.talnemex.iarcarphone3.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.fragment.BBSShitsFragment;
import com.talnemex.iarcarphone3.fragment.BBSSugFragment;
import com.talnemex.iarcarphone3.fragment.BBSTopicFragment;
import com.lidroid.xutils.util.LogUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.ViewPagerCompat;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;

/**
 * 云论坛首页
 */
public class BBSActivity extends FragmentActivity{

	private IndicatorViewPager indicatorViewPager;
	private ScrollIndicatorView indicator;
	private LayoutInflater inflate;
	private String[] names = {"我的吐槽","我的建议","产品投票"};
	/**
	 * Must hold as many fragments as names has entries, in the same order, since getCount uses
	 * names while getFragmentForPage indexes this list.
	 */
	private ArrayList<Fragment> fragmentContents= new ArrayList<>();
	private int size = names.length;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bbs);
		TextView title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText("幻速云论坛");

		inflate = LayoutInflater.from(getApplicationContext());
		fragmentContents.add(new BBSShitsFragment());
		fragmentContents.add(new BBSSugFragment());
		fragmentContents.add(new BBSTopicFragment());

		ViewPagerCompat viewPager = (ViewPagerCompat)findViewById(R.id.moretab_viewPager);
		// With three pages, a limit of two keeps every fragment alive whichever page is showing.
		viewPager.setOffscreenPageLimit(2);
		indicator = (ScrollIndicatorView) findViewById(R.id.moretab_indicator);
		// The slide bar is drawn in a transparent colour, so the selected tab is marked only by
		// its text and view colours.
		indicator.setScrollBar(new ColorBar(this,getResources().getColor(R.color.transparent), 5));
		int	selectColorId = R.color.tab_top_text_2;
		int	unSelectColorId = R.color.tab_top_text_1;
		int viewselectColorId = R.color.tab_main_text_1;
		int viewunSelectColorId = R.color.transparent;
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, selectColorId, unSelectColorId,
				viewselectColorId,viewunSelectColorId));
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

		indicator.setSplitAuto(true);
	}

	/**
	 * 头部返回按钮点击事件
	 * @param v
	 */
	public void titleBack(View v){
		finish();
	}

	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			// The modulo keeps the index inside names. With three tabs and positions 0 to 2 it is
			// simply the position.
			textView.setText(names[position%names.length]);
			textView.setPadding(20, 0, 20, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			LogUtils.d("BBSActivity:position"+position);
			// Returns the same pre-built instance every time. A position outside 0..2 would throw
			// IndexOutOfBoundsException from the list.
			return fragmentContents.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
			// and rebuild it.
			return PagerAdapter.POSITION_NONE;
		}
	}


}
