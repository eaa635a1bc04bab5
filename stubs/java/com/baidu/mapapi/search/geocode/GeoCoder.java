// Stand-in for the Baidu map SDK (no registry serves it; its native engine does not load on the JVM).
// Reverse geocoding: the address is a text made from the coordinates, handed to the listener at once.
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (listener == null) {
			return false;
		}
		listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(String.format(Locale.US, "北纬%.5f，东经%.5f",
				option.location.latitude, option.location.longitude)));
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
