/*
 * Lists the rows of the local push_msg table in a pull-to-refresh XListView. loadMessages turns
 * each row into a StoreInfo and builds a new SystemMsgAdapter. It runs from initOthers, and a
 * pull-down starts LoadMessagesTask on a new thread while StopRefreshTask is posted to the main
 * looper 3000 ms later. onLoadComplete stores the refresh time under "lastRef" and attaches
 * whichever adapter is current.
 */
package com.draratra.communityterminal;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.draratra.communityterminal.adapter.SystemMsgAdapter;
import com.draratra.communityterminal.data.db.DatabaseHelper;
import com.draratra.communityterminal.entity.StoreInfo;
import com.draratra.communityterminal.util.TimeUtil;
import com.draratra.communityterminal.xListView.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 系统消息页面
 * 
 */
public class SystemMessageActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView titleText;
	private ImageButton backButton;

	/** 系统消息列表 */
	private XListView listView;
	/** 数据库帮助类 */
	private DatabaseHelper dbHelper;
	/** 适配器数据 */
	private List<StoreInfo> messages;
	/** 适配器 */
	private SystemMsgAdapter adapter;

	/**
	 * Bound to the main looper so that StopRefreshTask runs on the UI thread even though the
	 * refresh work started in onRefresh runs on another thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 加载消息数据
	 */
	final void loadMessages() {

		// 获取数据库
		this.dbHelper.openDatabase();
		Cursor c = this.dbHelper.queryTable("push_msg");
		// 实例化适配器数据
		messages = new ArrayList<>();

		if (c.getCount() > 0) { // 有消息

			while (c.moveToNext()) {

				StoreInfo info = new StoreInfo();

				// 消息标题
				String title = c.getString(c.getColumnIndex("msg_title"));
				// 消息内容
				String content = c.getString(c.getColumnIndex("msg_content"));
				// 消息时间
				String time = c.getString(c.getColumnIndex("msg_time"));

				// Each row becomes one entry even when all three columns are empty; a null or
				// empty column simply leaves that StoreInfo field unset.
				if (title != null && !title.equals("")) {

					info.setTitle(title);

				}

				if (content != null && !content.equals("")) {

					info.setContent(content);

				}

				if (time != null && !time.equals("")) {

					info.setTime(time);

				}

				messages.add(info);

			}

		}

		c.close(); // 关闭游标
		this.dbHelper.closeDatabase(); // 关闭数据库
		// The fresh adapter replaces the field but is not attached here; initViews or
		// onLoadComplete must call setAdapter to show it.
		this.adapter = new SystemMsgAdapter(this, messages); // 实例化适配器

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_system_message;
	}

	@Override
	protected void initArguments(Bundle bundle) {

	}

	@Override
	protected void initData() {

		this.dbHelper = new DatabaseHelper(this);
	}

	@Override
	protected void initOthers() {

		// 加载消息数据
		this.loadMessages();

	}

	@Override
	protected void initViews() {

		this.titleText = (TextView) this.findViewById(R.id.tv_title_name);
		this.backButton = (ImageButton) this.findViewById(R.id.ibn_title_back);
		this.backButton.setVisibility(View.VISIBLE);
		this.listView = (XListView) this
				.findViewById(R.id.xlistview_systemmessage);
		this.titleText.setText("系统消息");
		// 关闭上拉加载
		this.listView.setPullLoadEnable(false);
		// 打开下拉刷新
		this.listView.setPullRefreshEnable(true);
		this.listView.setXListViewListener(this);
		// The current time in milliseconds is saved as "lastRef" and shown as the initial refresh
		// time; commit writes it synchronously.
		String timestamp = String.valueOf(new Date().getTime());

		PreferenceManager.getDefaultSharedPreferences(this)
				.edit()
				.putString(
						"lastRef",
						timestamp)
				.commit();

		this.listView.setRefreshTime(TimeUtil.formatTime(timestamp));

		// Relies on loadMessages having already built the adapter; while the field is still null
		// the list gets no adapter.
		this.listView.setAdapter(this.adapter);

	}

	@Override
	protected void initListeners() {

		this.backButton.setOnClickListener(this);

	}

	@Override
	public void onRefresh() {

		// The 3000 ms delay does not depend on how long the loading takes.
		handler.postDelayed(new StopRefreshTask(this), 3000);
		new Thread(new LoadMessagesTask(this)).start();

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 停止刷新、加载
	 */
	public void onLoadComplete() {

		// Any exception in this block is dropped without logging, which leaves the list's refresh
		// state unchanged.
		try {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			prefs.edit()
					.putString("lastRef",
							String.valueOf(new Date().getTime()))
					.commit();
			this.listView.setRefreshTime(TimeUtil.formatTime(prefs.getString(
					"lastRef", null)));

			// Setting the adapter again is what shows the messages rebuilt by the last
			// loadMessages call.
			this.listView.setAdapter(this.adapter); // 显示重新加载的消息
			this.listView.stopRefresh();
			this.listView.stopLoadMore();

		} catch (Exception e) {

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.ibn_title_back: { // 返回

			this.finish();

			break;
		}

		default:
			break;

		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (this.dbHelper != null) {

			// Closes the database again on destroy; loadMessages also closes it after each read.
			this.dbHelper.closeDatabase();

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK: { // 返回

			// Back finishes the screen and still passes the key on to super.
			this.finish();

			break;
		}

		default:
			break;

		}

		return super.onKeyDown(keyCode, event);
	}

}
