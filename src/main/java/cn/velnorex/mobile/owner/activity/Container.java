/*
 * Base activity for the pages here. It keeps the activity as mContext, finds typed views by id,
 * and manages one reusable progress dialog plus short toasts. Network pages call showProgress
 * before a request, then call disShowProgress or showMsgAndDisProgress in the callbacks.
 * readResults turns a list response's body.results into typed objects.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.heicheobd.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有页面的基类：控件查找、进度框与提示
 */
public class Container extends Activity {
	protected Context mContext;
	/**
	 * Created on the first showProgress call and reused after that; only the message changes
	 * between uses.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call super.onCreate first, so mContext is set before their own code uses it.
		mContext = this;
	}

	/**
	 * 标题栏：标题与返回键
	 */
	protected void initHeader(String title) {
		textView(R.id.tv_header).setText(title);
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected TextView textView(int id) {
		return (TextView) findViewById(id);
	}

	protected EditText editText(int id) {
		return (EditText) findViewById(id);
	}

	protected ImageView imageView(int id) {
		return (ImageView) findViewById(id);
	}

	protected Button button(int id) {
		return (Button) findViewById(id);
	}

	protected void showProgress(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	protected void disShowProgress() {
		// Does nothing when no dialog was ever created or it is already hidden, so callbacks can
		// call it unconditionally.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void showErrorMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 列表应答body中的results；没有列表时显示body的result，返回null
	 */
	protected <T> List<T> readResults(String response, TypeToken<List<T>> type) {
		try {
			JSONObject body = new JSONObject(response).getJSONObject("body");
			// When results is present, Gson maps it to the requested list type. Without it, the
			// body's result text (or "" if absent) is shown and null is returned. null is also
			// returned when the JSON is malformed or has no body.
			if (body.has("results")) {
				return new Gson().fromJson(body.getString("results"), type.getType());
			}
			showErrorMsg(body.optString("result"));
		} catch (JSONException e) {
			Log.e(getClass().getSimpleName(), "readResults() Exception: " + e.getMessage());
		}
		return null;
	}

	protected void showMsgAndDisProgress(String msg) {
		disShowProgress();
		showErrorMsg(msg);
	}
}
