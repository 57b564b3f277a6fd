package com.draratra.communityterminal.async;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.draratra.communityterminal.util.ImageCache;

import java.io.InputStream;
import java.net.URL;

/**
 * 异步加载图片：后台下载，存入ImageCache，在主线程回调
 * 
 */
public class ImageLoader {

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns the cached image at once, else null, and fetches it in the background; the callback
	 * then gets it (null when it could not be loaded) on the main thread.
	 */
	public Drawable loadDrawable(final String url, final ImageCallback callback) {
		Drawable cached = ImageCache.getInstance().loadImage(url);
		if (cached != null) {
			return cached;
		}
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						drawable = Drawable.createFromStream(in, url);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (drawable != null) {
					ImageCache.getInstance().putImage(url, drawable);
				}
				final Drawable loaded = drawable;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(loaded, url);
					}
				});
			}
		}.start();
		return null;
	}

	public interface ImageCallback {
		void imageLoaded(Drawable drawable, String url);
	}

}
