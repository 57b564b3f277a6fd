/*
 * Bound to one avatar URL; the loader's callback shows the image only when it loaded and belongs
 * to that URL.
 */
package com.draratra.communityterminal;

import android.graphics.drawable.Drawable;

import com.draratra.communityterminal.async.ImageLoader;

/**
 * 头像下载完成后显示在headImage上
 * 
 */
class ImageLoadCallback implements ImageLoader.ImageCallback {

	final MemberActivity activity;
	private final String url;

	ImageLoadCallback(MemberActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void imageLoaded(Drawable drawable, String imageUrl) {
		// The URL check ignores a result for any other address.
		if (drawable != null && url.equals(imageUrl)) {
			activity.headImage.setImageDrawable(drawable);
		}
	}
}
