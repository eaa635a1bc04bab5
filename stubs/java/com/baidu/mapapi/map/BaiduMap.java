// Stand-in for the Baidu map SDK (no registry serves it; its native engine does not load on the JVM).
// Keeps what it is handed: overlays, centre, zoom and the traffic layer.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	public LatLng target;
	public float zoom;
	public boolean traffic;

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void clear() {
		overlays.clear();
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom > 0) {
			zoom = update.zoom;
		}
	}
}
