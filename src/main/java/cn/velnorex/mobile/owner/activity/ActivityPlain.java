/*
 * Base for pages that show only a header bar. Each subclass passes a fixed title through the
 * constructor. onCreate then sets the plain layout, registers the page with MyActivityManager and
 * fills in the header.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 大应用中的页面，这里只有标题栏：标题与返回
 */
public class ActivityPlain extends Container {
	private final String title;

	protected ActivityPlain(String title) {
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		MyActivityManager.getInstance().addActivity(this);
		initHeader(title);
	}
}
