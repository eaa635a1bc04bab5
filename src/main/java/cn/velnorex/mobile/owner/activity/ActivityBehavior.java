package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.adapter.AdapterInCome;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 驾驶数据：当前车辆的历史评分
 */
public class ActivityBehavior extends Container {
	private final String TAG = "ActivityBehavior";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		MyActivityManager.getInstance().addActivity(this);
		initHeader("驾驶数据");
		loadScores();
	}

	private void loadScores() {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.put("carId", UtilPreference.getStringValue(mContext, "carId"));
		HttpUtil.get("http://api.obd-service.example/appScoreHistory.do", params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject body = new JSONObject(response).getJSONObject("body");
					if (body.has("results")) {
						List<ScoreHistoryVO> list = new Gson().fromJson(body.getString("results"),
								new TypeToken<List<ScoreHistoryVO>>() {
								}.getType());
						((ListView) findViewById(R.id.lv_list)).setAdapter(new AdapterInCome(mContext, list));
					} else {
						showErrorMsg(body.optString("result"));
					}
				} catch (JSONException e) {
					Log.e(TAG, "loadScores() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("网络异常，加载驾驶数据失败！");
			}
		});
	}
}
