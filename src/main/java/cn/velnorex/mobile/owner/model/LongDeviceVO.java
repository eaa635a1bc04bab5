/*
 * A device record. It is Serializable so it can travel as an intent extra;
 * ActivityInstructionSelect and ActivityMAZTraceMap receive it under "data".
 */
package cn.velnorex.mobile.owner.model;

import java.io.Serializable;

/**
 * 免安装设备
 */
public class LongDeviceVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String deviceId;
	private String name;
	private String tele;
	/** 短信通知："1"开启 */
	private String sendStatus;
	/** "1"为当前所选设备 */
	private String status;

	public String getDeviceId() {
		return deviceId;
	}

	public String getName() {
		return name;
	}

	public String getTele() {
		return tele;
	}

	public String getSendStatus() {
		return sendStatus;
	}

	public String getStatus() {
		return status;
	}
}
