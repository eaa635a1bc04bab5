// Stand-in for the Baidu map SDK (no registry serves it; its native engine does not load on the JVM).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
