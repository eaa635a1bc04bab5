/*
 * Reads and writes strings in one private shared-preferences file. A missing key reads as "", and
 * saves are committed synchronously.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;

/**
 * 本地保存的键值（用户、车辆、设备、首页布局）
 */
public class UtilPreference {
	private static final String NAME = "heicheobd";

	public static String getStringValue(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveString(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
