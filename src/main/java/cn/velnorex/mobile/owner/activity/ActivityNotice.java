/*
 * A page that shows only a header bar with the title 到期提醒 and a back button.
 */
package cn.velnorex.mobile.owner.activity;

/**
 * 到期提醒
 */
public class ActivityNotice extends ActivityPlain {

	public ActivityNotice() {
		super("到期提醒");
	}
}
