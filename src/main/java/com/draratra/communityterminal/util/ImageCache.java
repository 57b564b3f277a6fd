/*
 * A process-wide, unbounded map from URL to Drawable, held by one eagerly created instance. Both
 * accessors synchronize on that instance, so any thread can read and write. Putting an existing
 * URL replaces its image.
 */
package com.draratra.communityterminal.util;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存：按url保存已下载的图片
 * 
 */
public class ImageCache {

	private static final ImageCache instance = new ImageCache();

	private final Map<String, Drawable> images = new HashMap<String, Drawable>();

	private ImageCache() {
	}

	public static ImageCache getInstance() {
		return instance;
	}

	/** 缓存中的图片，没有时为null */
	public synchronized Drawable loadImage(String url) {
		return images.get(url);
	}

	public synchronized void putImage(String url, Drawable drawable) {
		images.put(url, drawable);
	}

}
