/*
 * A page that shows only a header bar with the title 车生活 and a back button.
 */
package cn.velnorex.mobile.chat.activity;

import cn.velnorex.mobile.owner.activity.ActivityPlain;

/**
 * 车生活
 */
public class ActivityCarLife extends ActivityPlain {

	public ActivityCarLife() {
		super("车生活");
	}
}
