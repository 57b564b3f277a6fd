/*
 * Gives a WebView focus at once, and again whenever a touch press or release finds it unfocused.
 */
package com.draratra.communityterminal.util;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * 通用工具类
 * 
 */
public class CommonUtil {

	/** 让WebView在触摸时获得焦点，页面中的输入框才能弹出软键盘 */
	public static void enableTouchFocus(WebView webView) {
		webView.requestFocus(View.FOCUS_DOWN);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the WebView still scrolls and
				// clicks normally.
				return false;
			}
		});
	}

}
