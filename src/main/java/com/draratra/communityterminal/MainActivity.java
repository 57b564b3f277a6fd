/*
 * Main tab screen with four tabs, each hosting its own activity in order: home, news, indent and
 * member. It starts JPush in debug mode, and a bottom RadioGroup drives tab changes through
 * TabCheckedListener. Static helpers let other code hide or show that RadioGroup and return to the
 * first tab through a static handler. The back key needs two presses within 2000 ms and then
 * finishes all activities. onResume opens SystemMessageActivity once when the launch intent
 * carries "newMsg".
 */
package com.draratra.communityterminal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.draratra.communityterminal.application.MyApplication;
import com.draratra.communityterminal.util.ToastUtil;

public class MainActivity extends BaseTabActivity {
	
	/**
	 * These are static so the static helpers can reach them. They point at the views of the most
	 * recently initialised instance.
	 */
	static RadioGroup tabRadioGroup;
	static TabHost tabHost;
	private TabHost.TabSpec tabSpec;
	private TabWidget tabWidget;
	private long lastBackTime;
	
	/**
	 * Message 1 clicks the first tab indicator, which switches to the home tab. postTabReset sends
	 * it so the click runs on this handler's looper thread.
	 */
	private static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tabHost.getTabWidget().getChildAt(0).performClick();
				break;
	
			default:
				break;
			}
		}
	};
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initPush() {
		initJPush();
	}
	
	private void initJPush() {
		// 调试时调用该语句
		JPushInterface.setDebugMode(true);
		JPushInterface.init(getApplicationContext());
	}
	
	@Override
	protected void initTabHost() {
		tabHost = getTabHost();
		initTabs();
	}
	
	@Override
	protected void initListeners() {
		// 绑定RadioButton的事件监听器
		tabRadioGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
	}
	
	private void initTabs() {
		// 首页
		Intent homeIntent = new Intent().setClass(this, HomeActivity.class);
		// The tag and the indicator share the same text. The home tab must stay first, because the
		// handler's reset clicks child 0.
		tabSpec = tabHost.newTabSpec("首页").setIndicator("首页").setContent(homeIntent);
		tabHost.addTab(tabSpec);

		// 消息
		Intent newsIntent = new Intent().setClass(this, NewsActivity.class);
		tabSpec = tabHost.newTabSpec("消息").setIndicator("消息").setContent(newsIntent);
		tabHost.addTab(tabSpec);

		// 订单
		Intent indentIntent = new Intent().setClass(this, IndentActivity.class);
		tabSpec = tabHost.newTabSpec("订单").setIndicator("订单").setContent(indentIntent);
		tabHost.addTab(tabSpec);

		// 我的
		Intent memberIntent = new Intent(this, MemberActivity.class);
		tabSpec = tabHost.newTabSpec("我的").setIndicator("我的").setContent(memberIntent);
		tabHost.addTab(tabSpec);

		// initListeners dereferences tabRadioGroup, so it needs initTabHost to have run first.
		tabRadioGroup = (RadioGroup) findViewById(R.id.initradiogroup);
		tabWidget = tabHost.getTabWidget();// 获得TabWidget
	}

	// 再次点击back退出应用程序
	private boolean backPressedOnce = false;
	private boolean firstStart = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// First press shows the toast and records its down time. The flag then stays set, so
			// later presses are timed against the latest recorded time.
			if (!backPressedOnce) {
				ToastUtil.showText(this,"再按一次返回键回到桌面", Toast.LENGTH_SHORT);
				lastBackTime = event.getDownTime();
				backPressedOnce = true;
				return true;

			} else {
				// Within 2000 ms, for example 11500 - 10000 = 1500, every activity is finished.
				// Control then falls through the default case to return false.
				if ((event.getDownTime() - lastBackTime) <= 2000) {
					// 结束所以activity
					MyApplication.getInstance().finishAllActivity();
				} else {
					ToastUtil.showText(this,"再按一次返回键回到桌面", Toast.LENGTH_SHORT);
					lastBackTime = event.getDownTime();
					return true;
				}
			}
		default:
			break;
		}
		// Returning false here, rather than calling the base handler, leaves every key other than
		// a consumed back press unhandled by this activity.
		return false;
	}

	/** 显示或隐藏底部RadioGroup */
	public static void setRadioGroupVisible(boolean visible) {
		// Changes visibility only when it differs, and does nothing while tabRadioGroup is null
		// before initTabs.
		if (visible) {
			if (tabRadioGroup!=null) {
				if (tabRadioGroup.getVisibility()==View.GONE) {
					tabRadioGroup.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (tabRadioGroup!=null) {
				if (tabRadioGroup.getVisibility()==View.VISIBLE) {
					tabRadioGroup.setVisibility(View.GONE);
				}
			}
		}
	}
	@Override
	protected void onResume() {
		if (getIntent().getBooleanExtra("newMsg", false)) {
			// Removing the extra makes the message screen open once per intent instead of on every
			// resume.
			getIntent().removeExtra("newMsg");
			startActivity(new Intent(this, SystemMessageActivity.class));
		}
		super.onResume();
	}
	public static void postTabReset() {
		// Safe to call from another thread, because only the message crosses threads; the tab
		// click itself runs on the handler's looper thread.
		handler.sendEmptyMessage(1);
	}
}
