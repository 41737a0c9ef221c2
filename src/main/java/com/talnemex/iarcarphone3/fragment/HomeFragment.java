/*
 * Builds the home screen: five image views load their pictures over HTTP through a BitmapUtils
 * instance with disk and memory caching, and are handed with captions to a SlideShowView pager.
 * Four entry tiles below share one click listener that opens other activities. onCreateView must
 * call initData before initView, because initView gives imageViewsList to the slideshow and its
 * adapter. MyPagerAdapter adds and removes the same ImageView objects from that list, so each page
 * is one lasting view rather than a fresh one per scroll.
 */
package com.talnemex.iarcarphone3.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.custom.SlideShowView;
import com.talnemex.iarcarphone3.ui.BBSActivity;
import com.talnemex.iarcarphone3.ui.CallCenterActivity;
import com.talnemex.iarcarphone3.ui.TestDriveActivity;
import com.talnemex.iarcarphone3.ui.WeizhangActivity;
import com.talnemex.iarcarphone3.utils.AsynImageLoader;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment {

	private View homeView;
	AsynImageLoader asynImageLoader = new AsynImageLoader();
	/**
	 * 图片播放器
	 */
	private SlideShowView mSlideShowView;
	/**
	 * 控件
	 */
	private RelativeLayout homeToGeofance, homeToReservation,
			homeToCarstoppage, homeToOnlineconsultant;

	/**
	 * Slideshow captions, one per page; the five entries line up with the five image views built
	 * in initData.
	 */
	private String[] mAd_title = { "幻速S2", "幻速S3", "幻速S2", "幻速S3", "幻速S3" };

	private BitmapUtils bitmapUtils;

	private List<ImageView> imageViewsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout attributes are not resolved against
		// container; the fragment host attaches the returned view.
		homeView = inflater.inflate(R.layout.home_fragment, null);
		// Must run before initView, which passes imageViewsList to the slideshow and would
		// otherwise pass null.
		initData();
		initView();
		return homeView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化网络图片数据
	 */
	private void initData() {

		// The cache, placeholder and bitmap-format settings below apply to every display call made
		// later through this instance.
		bitmapUtils = new BitmapUtils(getActivity());

		imageViewsList = new ArrayList<ImageView>();
		// 设置本地存储
		bitmapUtils.configDiskCacheEnabled(true);
		// 设置内存存储
		bitmapUtils.configMemoryCacheEnabled(true);

		// 加载默认等待时显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.ad_loading);
		// 加载失败显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.feature_guide_3);

		// 设置图片的编码格式
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		// Builds five pages; the URL ends in the loop index, so i = 0 gives ad0.png and i = 4
		// gives ad4.png.
		for (int i = 0; i < 5; i++) {
			ImageView mImageview = new ImageView(getActivity());
			mImageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}

			});
			mImageview.setScaleType(ImageView.ScaleType.FIT_XY);

			String pictureUrl = "http://manager.vendor.example:6062/images/phonepicture/ad"
					+ i + ".png";
			// display returns before the download ends, showing ad_loading first and
			// feature_guide_3 if loading fails, so the view joins the list at once and the pager
			// has all five pages from the start.
			bitmapUtils.display(mImageview, pictureUrl);
			imageViewsList.add(mImageview);
		}

		// 刷新缓存
		bitmapUtils.flushCache();

	}

	@Override
	protected void initView() {
		mSlideShowView = (SlideShowView) homeView
				.findViewById(R.id.slideShowView1);
		mSlideShowView.setImageViewsList(imageViewsList);
		// 设置广告栏的标题
		mSlideShowView.setmAd_title(mAd_title);
		// The adapter reads the same imageViewsList given to the slideshow just above, so both see
		// the same pages.
		mSlideShowView.setAdapter(new MyPagerAdapter());
		mSlideShowView.invalidate();

		homeToGeofance = (RelativeLayout) homeView
				.findViewById(R.id.home_to_geofance);
		// All four tiles share one listener, which picks the target activity by the clicked view's
		// id.
		homeToGeofance.setOnClickListener(allClickListener);
		homeToReservation = (RelativeLayout) homeView
				.findViewById(R.id.home_to_reservation);
		homeToReservation.setOnClickListener(allClickListener);
		homeToCarstoppage = (RelativeLayout) homeView
				.findViewById(R.id.home_to_carstoppage);
		homeToCarstoppage.setOnClickListener(allClickListener);
		homeToOnlineconsultant = (RelativeLayout) homeView
				.findViewById(R.id.home_to_onlineconsultant);
		homeToOnlineconsultant.setOnClickListener(allClickListener);

	}

	/**
	 * 
	 * @param act
	 *            当前Activity
	 * @param cls
	 *            要跳转的Activity
	 */
	@Override
	protected void skip(Activity act, Class<?> cls) {
		// Explicit intent: the target class is named directly and started from this fragment.
		Intent intent = new Intent();
		intent.setClass(act, cls);
		startActivity(intent);
	}

	/**
	 * Tile ids map to activities as follows: geofance to TestDriveActivity, carstoppage to
	 * WeizhangActivity, reservation to BBSActivity, onlineconsultant to CallCenterActivity; other
	 * ids do nothing.
	 */
	private View.OnClickListener allClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_to_geofance:
				skip(getActivity(), TestDriveActivity.class);
				break;
			case R.id.home_to_carstoppage:
				skip(getActivity(), WeizhangActivity.class);
				break;
			case R.id.home_to_reservation:
				skip(getActivity(), BBSActivity.class);
				break;
			case R.id.home_to_onlineconsultant:
				skip(getActivity(), CallCenterActivity.class);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Opens url with a VIEW intent so the system picks a handler; startActivity throws
	 * ActivityNotFoundException if no app can handle it.
	 */
	public void callBrowser(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	/**
	 * Pager over the prebuilt views: each view is also its own key object, which is why
	 * isViewFromObject compares by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Only detaches the view from the pager; it stays in imageViewsList so instantiateItem can
		 * attach it again later.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(imageViewsList.get(arg1));
		}

		/**
		 * Attaches the list's view for the position and returns it as the page key.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imageViewsList.get(arg1));
			return imageViewsList.get(arg1);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		/**
		 * No pager state is saved, and restoreState ignores whatever it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

}
