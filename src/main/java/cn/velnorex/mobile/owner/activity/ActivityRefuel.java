/*
 * A page that shows only a header bar with the title 费用管理 and a back button.
 */
package cn.velnorex.mobile.owner.activity;

/**
 * 费用管理
 */
public class ActivityRefuel extends ActivityPlain {

	public ActivityRefuel() {
		super("费用管理");
	}
}
