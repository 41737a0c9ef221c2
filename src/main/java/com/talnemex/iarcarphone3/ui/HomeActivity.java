/*
 * Hosts the main screen, where four fragments share one container and the bottom tab at the same
 * array position switches to each one. onCreate adds every fragment hidden in one transaction, and
 * showPage(0) then reveals the first. showPage hides the fragment at current, shows the chosen one
 * and recolors the tabs, so tabIds and fragments must keep the same length and order. The class
 * also fills the settings popup menu and opens the help-document screen. It registers with
 * MactivityManager in onCreate and unregisters in onDestroy.
 */
package com.talnemex.iarcarphone3.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.talnemex.iarcarphone3.R;
import com.talnemex.iarcarphone3.fragment.HomeFragment;
import com.talnemex.iarcarphone3.fragment.MoreFragment;
import com.talnemex.iarcarphone3.fragment.RemoteControlFragment;
import com.talnemex.iarcarphone3.fragment.RemoteControlFragment1;
import com.talnemex.iarcarphone3.utils.MToast;
import com.talnemex.iarcarphone3.utils.MactivityManager;
import com.talnemex.iarcarphone3.utils.PreferenceUtils;
import com.talnemex.iarcarphone3.utils.TimeUtils;

/**
 * 主界面：底部标签切换各页面
 */
public class HomeActivity extends FragmentActivity {

	/** 标签，与页面一一对应 */
	private int[] tabIds = { R.id.home_tab_home, R.id.home_tab_key, R.id.home_tab_remote, R.id.home_tab_more };
	/** 页面：首页、遥控钥匙、远程控制、更多，顺序同标签 */
	private Fragment[] fragments = { new HomeFragment(), new RemoteControlFragment(), new RemoteControlFragment1(),
			new MoreFragment() };
	/**
	 * Filled in onCreate, with one TextView per tab id; each index matches the fragment at the
	 * same index.
	 */
	private TextView[] tabs = new TextView[tabIds.length];
	/**
	 * Index of the visible fragment. It stays -1 until the first showPage, which then has nothing
	 * to hide.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);
		PreferenceUtils.getInstance(this);
		MactivityManager.getInstance().addActivity(this);
		// 每分钟检查并上传推送ID（PushMessageReceiver 注册 MyBroadcastReceiver）
		sendBroadcast(new Intent("com.talnemex.iarcarphone3.START_TIME_TICK").setPackage(getPackageName()));
		// All fragments are added and hidden at once, so a later tab switch only toggles
		// visibility and each fragment keeps its views and state.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabIds.length; i++) {
			// Copied to a final local because the anonymous listener captures it, while i keeps
			// changing.
			final int index = i;
			tabs[i] = (TextView) findViewById(tabIds[i]);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPage(index);
				}
			});
			ft.add(R.id.home_content, fragments[i]);
			ft.hide(fragments[i]);
		}
		ft.commit();
		showPage(0);
	}

	/**
	 * 显示第index个页面
	 */
	private void showPage(int index) {
		// A click on the tab already shown does nothing and commits no transaction.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// current is -1 only on the first call, made from onCreate.
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		ft.show(fragments[index]);
		ft.commit();
		// Only the chosen tab is marked selected and white; every other tab is unselected and
		// gray.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == index);
			tabs[i].setTextColor(i == index ? Color.WHITE : Color.GRAY);
		}
		current = index;
	}

	/**
	 * 帮助文档
	 */
	public void openHelpDocument(View view) {
		startActivity(new Intent(this, HelpDocumentActivity.class));
	}

	/**
	 * 设置：在“设置”上弹出菜单（本界面没有标题栏）
	 */
	public void openMenu(View view) {
		PopupMenu popup = new PopupMenu(this, view);
		// Filled by the same onCreateOptionsMenu, so the popup and the options menu list the same
		// entries.
		onCreateOptionsMenu(popup.getMenu());
		popup.show();
	}

	/**
	 * 菜单：账户设置各页（游客另有成为正式用户）
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The "become a regular user" entry is added when userComType is true, and also when it is
		// unset, since the default is true. Each entry carries an Intent, so picking it opens that
		// screen without a separate click handler.
		if (PreferenceUtils.getBoolValue("userComType", true)) {
			menu.add("成为正式用户").setIntent(new Intent(this, BindUserActivity.class));
		}
		menu.add("修改密码").setIntent(new Intent(this, ChangePasswordActivity.class));
		menu.add("消息通知设置").setIntent(new Intent(this, SwitchSettingActivity.class));
		menu.add("关于我们").setIntent(new Intent(this, AboutUsActivity.class));
		return true;
	}

	/**
	 * 连按两次返回键退出
	 */
	@Override
	public void onBackPressed() {
		// clickTime(0) returns true for a first press, or for one more than 2000 ms after the
		// last, so the toast asks for another press. A second press within 2000 ms returns false
		// and finishes the activity.
		if (TimeUtils.clickTime(0)) {
			MToast.show(this, "再次按返回键退出");
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		MactivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
