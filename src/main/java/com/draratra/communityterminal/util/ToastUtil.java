/*
 * Creates a toast and shows it at once; duration takes a Toast LENGTH constant.
 */
package com.draratra.communityterminal.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 * 
 */
public class ToastUtil {

	public static void showText(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

}
