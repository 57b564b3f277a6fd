/*
 * ListView with a fixed header that shows a hint and the last refresh time, and turns a downward
 * drag into a refresh request. On release, it calls onRefresh when four conditions hold: the
 * finger moved more than PULL_DISTANCE pixels below where it pressed, the first row is visible,
 * pull refresh is enabled, and no refresh is running. The refreshing flag blocks further refreshes
 * until the owner calls stopRefresh, which also restores the normal hint.
 */
package com.draratra.communityterminal.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draratra.communityterminal.R;

/**
 * 下拉刷新列表：表头显示上次刷新时间，在顶部下拉时调用onRefresh
 * 
 */
public class XListView extends ListView {

	/** 下拉多少像素后刷新 */
	private static final int PULL_DISTANCE = 60;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView hintText;
	private final TextView timeText;
	private boolean pullRefreshEnable = true;
	private boolean refreshing = false;
	/**
	 * -1 means no press has been recorded. It is reset after each release, so a release without a
	 * recorded press can't trigger a refresh.
	 */
	private float downY = -1;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		hintText = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		timeText = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The header is added without data and as not selectable. It takes position 0, so
		// getFirstVisiblePosition() == 0 means the header is on screen.
		addHeaderView(header, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		timeText.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		hintText.setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// The drag is measured in raw screen Y. For example, a press at 200 and a release at
			// 270 give 70 > 60 and trigger a refresh; a release at 250 gives 50 and doesn't.
			if (downY >= 0 && ev.getRawY() - downY > PULL_DISTANCE && getFirstVisiblePosition() == 0
					&& pullRefreshEnable && !refreshing && listener != null) {
				refreshing = true;
				hintText.setText(R.string.xlistview_header_hint_loading);
				listener.onRefresh();
			}
			downY = -1;
			break;
		default:
			break;
		}
		// Every event still goes to ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

}
