/*
 * A page that shows only a header bar with the title 导航服务 and a back button.
 */
package cn.velnorex.mobile.owner.activity;

/**
 * 导航服务
 */
public class ActivityNavigator extends ActivityPlain {

	public ActivityNavigator() {
		super("导航服务");
	}
}
