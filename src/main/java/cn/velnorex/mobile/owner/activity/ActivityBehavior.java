/*
 * Shows the selected car's score history as a list. onCreate reads the stored carId and requests
 * the history from the server. On success, readResults turns the response body's results into
 * ScoreHistoryVO items and hands them to AdapterInCome. When there is no list, readResults has
 * already shown the server's message and the list stays empty. A network failure closes the
 * progress dialog and shows an error toast.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.adapter.AdapterInCome;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 驾驶数据：当前车辆的历史评分
 */
public class ActivityBehavior extends Container {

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
		// The preference lookup defaults to "", so an empty carId is sent when no car has been
		// chosen yet.
		params.put("carId", UtilPreference.getStringValue(mContext, "carId"));
		HttpUtil.get("http://api.obd-service.example/appScoreHistory.do", params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				List<ScoreHistoryVO> list = readResults(response, new TypeToken<List<ScoreHistoryVO>>() {
				});
				// readResults returns null when the body has no results, or when the JSON cannot
				// be read.
				if (list != null) {
					((ListView) findViewById(R.id.lv_list)).setAdapter(new AdapterInCome(mContext, list));
				}
			}

			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("网络异常，加载驾驶数据失败！");
			}
		});
	}
}
