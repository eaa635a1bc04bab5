/*
 * Base list adapter that renders each item as a content line and a time line in the item_alarm
 * layout. Subclasses only choose which two strings of T to show, and the rows follow the list
 * passed to the constructor.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.velnorex.heicheobd.R;

import java.util.List;

/**
 * 每行一条内容与时间；显示的就是传入的列表
 */
public abstract class AdapterContentTime<T> extends ArrayAdapter<T> {

	public AdapterContentTime(Context context, List<T> list) {
		super(context, R.layout.item_alarm, list);
	}

	protected abstract String content(T item);

	protected abstract String time(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. A recycled row just has both
		// texts overwritten, so no old text remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_alarm, parent, false);
		}
		T item = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_alarm_content)).setText(content(item));
		((TextView) convertView.findViewById(R.id.tv_alarm_time)).setText(time(item));
		return convertView;
	}
}
