/*
 * Shows MessageVO items in the shared content-and-time row, using the message content as the
 * content and its time as the time.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;

import cn.velnorex.mobile.owner.model.MessageVO;

import java.util.List;

/**
 * 信息通知与保养提醒
 */
public class AdapterMessageNotice extends AdapterContentTime<MessageVO> {

	public AdapterMessageNotice(Context context, List<MessageVO> list) {
		super(context, list);
	}

	@Override
	protected String content(MessageVO item) {
		return item.getContent();
	}

	@Override
	protected String time(MessageVO item) {
		return item.getTime();
	}
}
