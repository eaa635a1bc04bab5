/*
 * Message row with an id, content and time. AdapterMessageNotice shows only the content and time.
 */
package cn.velnorex.mobile.owner.model;

/**
 * 信息通知与保养提醒
 */
public class MessageVO {
	private String msgId;
	private String content;
	private String time;

	public String getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
