/*
 * Alarm row. Only the content and time are read, by AdapterAlarm.
 */
package cn.velnorex.mobile.owner.model;

/**
 * 车辆告警
 */
public class WarnVO {
	private String warnType;
	private String warnContent;
	private String warnTime;

	public String getWarnContent() {
		return warnContent;
	}

	public String getWarnTime() {
		return warnTime;
	}
}
