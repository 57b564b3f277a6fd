/*
 * Returns true only when the external storage state equals MEDIA_MOUNTED, so a read-only mount
 * counts as not mounted.
 */
package com.draratra.communityterminal.util;

import android.os.Environment;

/**
 * 存储工具类
 * 
 */
public class StorageUtil {

	/** SD卡是否已挂载 */
	public static boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

}
