/*
 * Plays back a device's track on a Baidu map. onCreate sets up the map wrapper, and when a device
 * arrived in the "data" extra, loadTrace requests its points. The response lists the newest point
 * first, so the loop walks it backwards: each point goes to drawTrajectory, and the last one drawn
 * is marked and centred. The activity's onResume, onPause and onDestroy are forwarded to the
 * MapView.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.util.Log;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.LongDeviceStatusVO;
import cn.velnorex.mobile.owner.model.LongDeviceVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹回放：设备的定位点由旧到新连成轨迹，标注最新的一点
 */
public class ActivityMAZTraceMap extends Container {
	private final String TAG = "ActivityMAZTraceMap";
	private MapView mMapView;
	private BaiduMapView baiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trace_map);
		MyActivityManager.getInstance().addActivity(this);
		initHeader("轨迹回放");
		mMapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = new BaiduMapView();
		baiduMap.setBaiduMap(mMapView.getMap());
		baiduMap.initMap(mContext);
		LongDeviceVO vo = (LongDeviceVO) getIntent().getSerializableExtra("data");
		// Without a device, nothing is requested and the map stays in its initial state.
		if (vo != null) {
			loadTrace(vo.getDeviceId());
		}
	}

	private void loadTrace(String deviceNo) {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.put("deviceNo", deviceNo);
		HttpUtil.get("http://service.example/getLongDevicePoint.do", params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONArray points = new JSONObject(response).getJSONArray("body");
					// An empty array shows a message and returns before the marker step, which
					// needs at least one position.
					if (points.length() == 0) {
						showErrorMsg("暂无轨迹数据");
						return;
					}
					LatLng latLng = null;
					// 应答中最新的在前，轨迹从最旧的画起
					for (int i = points.length() - 1; i >= 0; i--) {
						LongDeviceStatusVO point = new LongDeviceStatusVO(points.getJSONObject(i));
						// A gpsstatus of "0" uses the base-station coordinates; anything else,
						// including a missing value (null), uses the GPS ones.
						if ("0".equals(point.getGpsstatus())) {
							latLng = new LatLng(point.getLbslat(), point.getLbslon());
						} else {
							latLng = new LatLng(point.getLat(), point.getLon());
						}
						baiduMap.drawTrajectory(latLng);
					}
					// After the loop, latLng holds response index 0, the newest point. For
					// example, three points are drawn in the order 2, 1, 0, and the marker lands
					// on point 0.
					baiduMap.setMarker(latLng, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left);
					baiduMap.moveLatLng(latLng);
				} catch (JSONException e) {
					Log.e(TAG, "loadTrace() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("网络异常，加载轨迹失败！");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The wrapper is released before the MapView it draws on is destroyed.
		baiduMap.onDestory();
		mMapView.onDestroy();
	}
}
