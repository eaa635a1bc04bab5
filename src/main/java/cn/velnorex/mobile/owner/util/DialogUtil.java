/*
 * Shows a titled message dialog with a single 确定 button that runs the given listener.
 */
package cn.velnorex.mobile.owner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 只有“确定”的提示框
 */
public class DialogUtil {

	public static void showAlert(Context context, DialogInterface.OnClickListener l, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", l).show();
	}
}
