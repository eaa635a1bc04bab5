/*
 * Lazily created singleton that appends each registered activity to a list. The pages here add
 * themselves in onCreate.
 */
package cn.velnorex.mobile.owner.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已打开的页面
 */
public class MyActivityManager {
	private static MyActivityManager instance;
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
