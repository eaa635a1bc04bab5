/*
 * A ProgressBar subclass that adds only the constructor used when it is inflated from a layout.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条（布局中以progressBarStyleHorizontal使用）
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
