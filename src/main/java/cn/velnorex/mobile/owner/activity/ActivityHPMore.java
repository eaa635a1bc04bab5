/*
 * A page that shows only a header bar with the title 更多服务 and a back button.
 */
package cn.velnorex.mobile.owner.activity;

/**
 * 更多服务
 */
public class ActivityHPMore extends ActivityPlain {

	public ActivityHPMore() {
		super("更多服务");
	}
}
