/*
 * An abstract parent for the app's activities. It removes the title bar, registers each instance
 * with MactivityManager on create and removes it on destroy, and keeps baseFlag true from creation
 * until destruction. It also offers helpers for toasts, display metrics, a two-press back exit and
 * a share button that can capture a map snapshot. Subclasses supply initView, skip and refresh.
 * BBSTopicActivity, for example, calls its own initView from onCreate after setContentView.
 */
package com.talnemex.iarcarphone3.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.utils.ImageUtil;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.MactivityManager;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.ScreenUtil;
import com.talnemex.iarcarphone3.utils.ShareUtil;
import com.talnemex.iarcarphone3.utils.TimeUtils;

import java.lang.ref.WeakReference;

/**
 * 所有Activity的父类
 */
public abstract class BaseActivity extends Activity {

	private View layutView;
	/**
	 * Built from the runtime subclass name, for example "【BBSTopicActivity】".
	 */
	protected String TAG = "【" + this.getClass().getSimpleName() + "】";
	public boolean baseFlag = false;
	protected Context context = this;
	public WeakReference<Context> mContext;
	/**
	 * Reset to false on every onCreate and otherwise changed only through its setter.
	 */
	private boolean secondSubmit=false;

	/**
	 * 初始化
	 */
	protected abstract void initView();

	/**
	 * 跳转页面
	 * 
	 * @param act
	 * @param cls
	 */
	protected abstract void skip(Activity act, Class<?> cls);

	/**
	 * 刷新界面
	 * 
	 * @param params
	 */
	protected abstract void refresh(String... params);

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before content is set. Subclasses such as
		// BBSTopicActivity call super.onCreate before setContentView, which keeps that order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		mContext = new WeakReference<Context>(this);
		baseFlag = true;
		secondSubmit = false;
		addActivity(this);
	}
	/**
	 * 截图分享
	 */
	protected void showShareBtn(View contentView, final BaiduMap mBaiduMap) {
		layutView = contentView;
		Button shareBtn = (Button) layutView.findViewById(R.id.title_share);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBaiduMap != null) {
					mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
						// 地图截图后回调此接口
						public void onSnapshotReady(Bitmap bmp) {
							RelativeLayout view = (RelativeLayout) layutView.findViewById(R.id.screenShot_img);
							view.setVisibility(View.VISIBLE);
							view.setBackgroundDrawable(ImageUtil.bitmapToDrawable(bmp));
							layutView.postInvalidate();
							Bitmap screenShot = ScreenUtil.screenShot(BaseActivity.this);
							ScreenUtil.saveToSD(screenShot);
							ShareUtil.baiduShare(BaseActivity.this);
							view.setBackgroundColor(0);
						}
					});
				} else {
					ShareUtil.baiduShare(BaseActivity.this);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void titleBack(View view) {
		finish();
	}

	/**
	 * 添加Activity
	 * 
	 * @param act
	 */
	protected void addActivity(Activity act) {
		PreferenceUtils.getInstance(act);
		MactivityManager.getInstance().addActivity(act);
	}

	/**
	 * 连按两次返回键,退出应用程序
	 * 
	 * @param act
	 */
	protected void doubleClick2Exit(Activity act) {
		// When TimeUtils.clickTime(0) returns true, only a hint toast is shown; otherwise the
		// activity finishes.
		if (TimeUtils.clickTime(0)) {
			MToast.show(act, "再次按返回键退出");
		} else {
			act.finish();
		}
	}

	/**
	 * 获取分辨率
	 */
	protected DisplayMetrics getDisplayMetrics() {
		// Fills the metrics of the window manager's default display.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		return dm;
	}

	protected void show(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void show(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The flag is cleared and the activity unregistered before the framework's onDestroy runs.
		baseFlag = false;
		MactivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected boolean getBaseFlag() {
		return baseFlag;
	}

	protected void setBaseFlag(boolean baseFlag) {
		this.baseFlag = baseFlag;
	}

	@Override
	public void finish() {
				super.finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	
	}
	public boolean isSecondSubmit() {
		return secondSubmit;
	}

	public void setSecondSubmit(boolean secondSubmit) {
		this.secondSubmit = secondSubmit;
	}
}
