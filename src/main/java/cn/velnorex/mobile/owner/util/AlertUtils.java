/*
 * Builds and shows an AlertDialog in one call. All the two-button forms go through the
 * seven-argument alert, which puts text1 on the positive button and text2 on the negative button.
 */
package cn.velnorex.mobile.owner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框
 */
public class AlertUtils {

	/** 确定 → l1，取消 → l2 */
	public static void alert(String title, String message, Context context, DialogInterface.OnClickListener l1,
			DialogInterface.OnClickListener l2) {
		alert(title, message, context, "确定", "取消", l1, l2);
	}

	/** 列表，which为所选项 */
	public static void alert(Context context, String[] items, String title, DialogInterface.OnClickListener l) {
		new AlertDialog.Builder(context).setTitle(title).setItems(items, l).show();
	}

	/** text1 → l1，text2 → l2 */
	public static void alert(String title, String message, Context context, String text1, String text2,
			DialogInterface.OnClickListener l1, DialogInterface.OnClickListener l2) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(text1, l1)
				.setNegativeButton(text2, l2).show();
	}

	/** 取消 → l1，确定 → l2 */
	public static void confirm(String title, String message, Context context, DialogInterface.OnClickListener l1,
			DialogInterface.OnClickListener l2) {
		// Passes l2 as the positive listener, so 确定 runs l2 and 取消 runs l1. This is the reverse of
		// the four-listener alert form above.
		alert(title, message, context, "确定", "取消", l2, l1);
	}
}
