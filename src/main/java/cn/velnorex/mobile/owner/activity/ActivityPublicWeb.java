/*
 * Shows a web page in a WebView. The header title comes from the "title" extra and the address
 * from the "url" extra of the starting intent.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.webkit.WebView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 网页：标题取title，加载url
 */
public class ActivityPublicWeb extends Container {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_web);
		MyActivityManager.getInstance().addActivity(this);
		initHeader(getIntent().getStringExtra("title"));
		((WebView) findViewById(R.id.wv_public)).loadUrl(getIntent().getStringExtra("url"));
	}
}
