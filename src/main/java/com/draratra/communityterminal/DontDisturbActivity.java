/*
 * Lets the user pick one of three push notification modes and applies the choice at once through
 * the JPush API. The chosen radio button id is saved under dontDisturb in the default preferences.
 * initViews reads it back to check the matching button. prefs is set in initData, which
 * BaseActivity calls before initViews, so it is ready when the saved value is read.
 */
package com.draratra.communityterminal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

/**
 * 免打扰设置页面
 * 
 */
public class DontDisturbActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton backButton;
	private RadioButton allNewsButton; // 接收所有消息
	private RadioButton partNewsButton; // 夜间免打扰
	private RadioButton dontAcceptButton; // 不接收消息

	private SharedPreferences prefs;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_dont_disturb;
	}

	@Override
	protected void initArguments(Bundle bundle) {

	}

	@Override
	protected void initData() {

		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);

	}

	@Override
	protected void initOthers() {

	}

	@Override
	protected void initViews() {

		TextView titleText = (TextView) this.findViewById(R.id.tv_title_name);
		this.backButton = (ImageButton) this.findViewById(R.id.ibn_title_back);
		this.allNewsButton = (RadioButton) this.findViewById(R.id.rbtn_all_news);
		this.partNewsButton = (RadioButton) this.findViewById(R.id.rbtn_part_news);
		this.dontAcceptButton = (RadioButton) this
				.findViewById(R.id.rbtn_dont_accept_news);

		titleText.setText(getString(R.string.title_activity_dont_disturb));
		this.backButton.setVisibility(View.VISIBLE);

		// 显示已保存的设置
		switch (prefs.getInt("dontDisturb", R.id.rbtn_all_news)) {
		case R.id.rbtn_part_news:
			this.partNewsButton.setChecked(true);
			break;
		case R.id.rbtn_dont_accept_news:
			this.dontAcceptButton.setChecked(true);
			break;
		default:
			// Covers both the case where nothing is saved, since the default is the all-news id,
			// and any unknown stored value.
			this.allNewsButton.setChecked(true);
			break;
		}

	}

	@Override
	protected void initListeners() {

		this.backButton.setOnClickListener(this);
		this.allNewsButton.setOnClickListener(this);
		this.partNewsButton.setOnClickListener(this);
		this.dontAcceptButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ibn_title_back: { // 返回
			this.finish();
			break;
		}

		case R.id.rbtn_all_news: { // 接收所有消息，不设免打扰时段
			// Push is resumed first, because the don't-accept choice stops it.
			JPushInterface.resumePush(getApplicationContext());
			// Start and end are both 0:00, which gives an empty silent window.
			JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0, 0);
			// commit writes synchronously, so the choice is stored by the time this returns.
			prefs.edit().putInt("dontDisturb", v.getId()).commit();
			break;
		}

		case R.id.rbtn_part_news: { // 夜间免打扰（22:00-8:00）
			JPushInterface.resumePush(getApplicationContext());
			// The silent window runs from 22:00 to 8:00 the next morning, crossing midnight.
			JPushInterface.setSilenceTime(getApplicationContext(), 22, 0, 8, 0);
			prefs.edit().putInt("dontDisturb", v.getId()).commit();
			break;
		}

		case R.id.rbtn_dont_accept_news: { // 不接收消息
			// Push is stopped outright; the silent window set earlier is not touched.
			JPushInterface.stopPush(getApplicationContext());
			prefs.edit().putInt("dontDisturb", v.getId()).commit();
			break;
		}

		default:
			break;

		}

	}

}
