/*
 * Parses the string as a long in milliseconds and formats it in the default time zone; null or
 * non-numeric input throws NumberFormatException.
 */
package com.draratra.communityterminal.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 * 
 */
public class TimeUtil {

	/** 毫秒时间戳转为“年-月-日 时:分:秒” */
	public static String formatTime(String epochMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
				.format(new Date(Long.parseLong(epochMillis)));
	}

}
