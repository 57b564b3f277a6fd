/*
 * WebView that opens links inside itself and drives optional header views from its own state. init
 * installs a WebViewClient that refreshes the back button and bars when each page starts and
 * finishes. It also installs a WebChromeClient that feeds the progress bar, the IndexListener and
 * the title view. Any attached view may be null and is then skipped. The clients read the views
 * only when events arrive, so views can be attached before or after init.
 */
package com.draratra.communityterminal.customControls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draratra.communityterminal.listener.IndexListener;

/**
 * 带进度条的WebView：标题取自页面，能回退时才显示返回按钮，加载进度通过IndexListener回报
 * 
 */
public class ProgressWebView extends WebView {

	private TextView titleView;
	private ImageButton backButton;
	private ProgressBar progressBar;
	private IndexListener callBack;
	/** 首页栏（第一页显示） */
	private View homeBar;
	/** 标题栏（更深的页面显示） */
	private View titleBar;

	public ProgressWebView(Context context) {
		super(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitle(TextView titleView) {
		this.titleView = titleView;
	}

	public void setBackVisibility(ImageButton backButton) {
		this.backButton = backButton;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setCallBack(IndexListener callBack) {
		this.callBack = callBack;
	}

	/** 一次绑定回调、标题、返回按钮和进度条，init为true时随即初始化 */
	public void attachViews(IndexListener callBack, TextView titleView, ImageButton backButton,
			ProgressBar progressBar, boolean init) {
		setCallBack(callBack);
		setTitle(titleView);
		setBackVisibility(backButton);
		setProgressBar(progressBar);
		// With false the clients are not installed until init is called.
		if (init) {
			init();
		}
	}

	/** 首页栏与标题栏：第一页显示首页栏，更深的页面显示标题栏 */
	public void attachBars(View homeBar, View titleBar) {
		this.homeBar = homeBar;
		this.titleBar = titleBar;
	}

	/**
	 * Replaces any clients set earlier; no view updates happen until this has been called.
	 */
	public void init() {
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 链接在本控件内打开
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Called both when a page starts and when it finishes, so the bars follow the
				// history as the page loads.
				updateBars();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				updateBars();
			}
		});
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (progressBar != null) {
					// 100 hides the bar; any other value shows it, e.g. 60 shows it at 60.
					progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				if (callBack != null) {
					callBack.onProgressChanged(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (titleView != null) {
					titleView.setText(title);
				}
				super.onReceivedTitle(view, title);
			}
		});
	}

	/** 按能否回退切换返回按钮与首页栏/标题栏 */
	private void updateBars() {
		// Deeper means the history has a page to go back to; the first page shows the home bar and
		// no back button.
		boolean deeper = canGoBack();
		if (backButton != null) {
			backButton.setVisibility(deeper ? View.VISIBLE : View.GONE);
		}
		// The bars change only when both are attached; the back button is handled on its own.
		if (homeBar != null && titleBar != null) {
			homeBar.setVisibility(deeper ? View.GONE : View.VISIBLE);
			titleBar.setVisibility(deeper ? View.VISIBLE : View.GONE);
		}
	}

}
