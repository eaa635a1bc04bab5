/*
 * One position report read from a JSON object. The four coordinates default to 0 when missing or
 * not numeric. The four text fields stay null when absent or JSON null.
 */
package cn.velnorex.mobile.owner.model;

import org.json.JSONObject;

/**
 * 免安装设备的一次定位；缺少的字段为null（数字为0）
 */
public class LongDeviceStatusVO {
	private double lat;
	private double lon;
	private double lbslat;
	private double lbslon;
	private String status;
	/** "0"为基站定位 */
	private String gpsstatus;
	/** 在线/离线 */
	private String oline;
	private String time;

	public LongDeviceStatusVO(JSONObject obj) {
		lat = obj.optDouble("lat", 0);
		lon = obj.optDouble("lon", 0);
		lbslat = obj.optDouble("lbslat", 0);
		lbslon = obj.optDouble("lbslon", 0);
		status = text(obj, "status");
		gpsstatus = text(obj, "gpsstatus");
		oline = text(obj, "oline");
		time = text(obj, "time");
	}

	private static String text(JSONObject obj, String name) {
		// isNull is true for both a missing key and an explicit JSON null, so either case gives
		// null instead of the text "null" that optString would return for JSON null.
		return obj.isNull(name) ? null : obj.optString(name);
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getLbslat() {
		return lbslat;
	}

	public double getLbslon() {
		return lbslon;
	}

	public String getStatus() {
		return status;
	}

	public String getGpsstatus() {
		return gpsstatus;
	}

	public String getOline() {
		return oline;
	}

	public String getTime() {
		return time;
	}
}
