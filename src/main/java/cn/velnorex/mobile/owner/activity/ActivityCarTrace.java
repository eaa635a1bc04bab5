/*
 * A page that shows only a header bar with the title 行车记录 and a back button.
 */
package cn.velnorex.mobile.owner.activity;

/**
 * 行车记录
 */
public class ActivityCarTrace extends ActivityPlain {

	public ActivityCarTrace() {
		super("行车记录");
	}
}
