// Stand-in for the Baidu map SDK (no registry serves it; its native engine does not load on the JVM).
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	private final String address;

	ReverseGeoCodeResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
