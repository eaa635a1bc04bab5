/*
 * Shows WarnVO items in the shared content-and-time row, using warnContent as the content and
 * warnTime as the time.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;

import cn.velnorex.mobile.owner.model.WarnVO;

import java.util.List;

/**
 * 车辆告警
 */
public class AdapterAlarm extends AdapterContentTime<WarnVO> {

	public AdapterAlarm(Context context, List<WarnVO> list) {
		super(context, list);
	}

	@Override
	protected String content(WarnVO item) {
		return item.getWarnContent();
	}

	@Override
	protected String time(WarnVO item) {
		return item.getWarnTime();
	}
}
