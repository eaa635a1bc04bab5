/*
 * Builds the home screen: a header showing the app name, a button that opens ActivityAlarms, and a
 * draggable paged grid of function modules. The module order is a colon-separated string read from
 * a per-user preference, with a default order used when none is saved. That string and the grid
 * itself are handed to AdapterHomePage.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.adapter.AdapterHomePage;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.DraggableGridViewPager;

/**
 * 首页：功能九宫格
 */
public class ActivityHomePage extends Container {
	/** 未保存布局时的模块顺序 */
	private static final String DEFAULT_LAYOUT = "1:2:3:4:5:6:7:10:9";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		MyActivityManager.getInstance().addActivity(this);
		textView(R.id.tv_header).setText(R.string.app_name);
		// initHeader is not called here. So the back button is hidden, and it never gets a click
		// listener.
		findViewById(R.id.backBtn).setVisibility(View.GONE);
		button(R.id.btn_common).setText("信息中心");
		button(R.id.btn_common).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityAlarms.class));
			}
		});
		// The key is homepage_layout_ plus the stored userName, so each user keeps a separate
		// order. With no user stored, the key is just homepage_layout_.
		String layout = UtilPreference.getStringValue(mContext,
				"homepage_layout_" + UtilPreference.getStringValue(mContext, "userName"));
		// A missing, empty or whitespace-only value falls back to the default order.
		if (StringUtil.isBlank(layout)) {
			layout = DEFAULT_LAYOUT;
		}
		DraggableGridViewPager grid = (DraggableGridViewPager) findViewById(R.id.gv_homepage);
		grid.setAdapter(new AdapterHomePage(this, layout, grid));
	}
}
