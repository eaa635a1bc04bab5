/*
 * Wraps a BaiduMap and a GeoCoder for marking points, moving the view, drawing a path and turning
 * a position into an address. setBaiduMap must come first, then initMap, which zooms to level 15
 * and creates the geocoder; only after that can parsingTheAddress run. Address results arrive
 * asynchronously through the geocoder listener and go to the MapCallBack stored by the latest
 * parsingTheAddress call. drawTrajectory keeps every point it receives until onDestory and redraws
 * the path each time.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;

import cn.velnorex.mobile.owner.model.DevicestatusVO;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图封装：标注、移动、轨迹与地址解析
 */
public class BaiduMapView {
	private BaiduMap baiduMap;
	private GeoCoder geoCoder;
	/**
	 * Set only by parsingTheAddress and read when a result arrives, so overlapping requests all
	 * report to the last callback given; after onDestory it is null and results are dropped.
	 */
	private MapCallBack callBack;
	/** 轨迹经过的点 */
	private List<LatLng> points = new ArrayList<LatLng>();

	/**
	 * Of these methods, this class itself calls only address(ReverseGeoCodeResult).
	 */
	public interface MapCallBack {
		void carInfo(DevicestatusVO carStatus) throws Exception;

		void allCarInfo(List<DevicestatusVO> carStatus) throws Exception;

		void address(ReverseGeoCodeResult aResult);

		void address(BDLocation location) throws Exception;

		void interestSearch(PoiResult poiResults, int cityCode) throws Exception;

		void suggestionSearch(SuggestionResult aResult) throws Exception;

		void navigationStatus(Boolean b);

		void telephoneLocation(BDLocation location);
	}

	public void setBaiduMap(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void initMap(Context context) {
		// Uses baiduMap, so setBaiduMap must have been called before initMap.
		zoomTo(15);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (callBack != null) {
					callBack.address(result);
				}
			}
		});
	}

	public void setTraffic(boolean isTraffic) {
		baiduMap.setTrafficEnabled(isTraffic);
	}

	public void removeAllMarks() {
		baiduMap.clear();
	}

	public void zoomTo(int zoom) {
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
	}

	public void setMarker(LatLng latLng, int iconRes) {
		baiduMap.addOverlay(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(iconRes)));
	}

	public void moveLatLng(LatLng latLng) {
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	/**
	 * 把点加入轨迹并画出（两点起成线）
	 */
	public void drawTrajectory(LatLng latLng) {
		// Each call adds a separate polyline holding all points so far: the third point adds a
		// line through points 1 to 3 on top of the earlier 1 to 2 line. removeAllMarks clears the
		// overlays but not points, so the next line still starts at the first point.
		points.add(latLng);
		// One point cannot form a line, so the first call only records it; a copy of the list is
		// passed so the overlay does not hold the field that later calls keep growing.
		if (points.size() > 1) {
			baiduMap.addOverlay(new PolylineOptions().points(new ArrayList<LatLng>(points)).color(0xAAE53935).width(6));
		}
	}

	/**
	 * 地址解析，结果交给callBack.address
	 */
	public void parsingTheAddress(LatLng latLng, MapCallBack callBack) {
		this.callBack = callBack;
		// geoCoder exists only after initMap; the answer comes later through the listener, not as
		// a return value.
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	public void onDestory() {
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		callBack = null;
		points.clear();
	}
}
