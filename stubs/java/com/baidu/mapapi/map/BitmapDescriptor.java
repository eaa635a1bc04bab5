// Stand-in for the Baidu map SDK (no registry serves it; its native engine does not load on the JVM).
// An icon, kept as its resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
