/*
 * A bar showing one date as yyyy-MM-dd, starting at today, with buttons that step it one day back
 * or forward. Each step updates the label and calls reloadDatas with the new date. No call is made
 * for the initial date, so the host must load today itself. The two constructor flags decide
 * whether the date may move before or after today.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.Calendar;

/**
 * 日期选择条：前一天 · yyyy-MM-dd · 后一天，从今天开始
 */
public class ViewSelectDate extends LinearLayout {
	private OnSelectDate onSelectDate;
	private TextView tvDate;
	private Calendar date = Calendar.getInstance();
	private String today = StringUtil.getCurrentDate();

	public interface OnSelectDate {
		void reloadDatas(String selectDate);
	}

	/**
	 * @param canBefore 可选今天之前的日期
	 * @param canAfter 可选今天之后的日期
	 */
	public ViewSelectDate(Context context, OnSelectDate onSelectDate, final boolean canBefore, final boolean canAfter) {
		super(context);
		this.onSelectDate = onSelectDate;
		inflate(context, R.layout.view_select_date, this);
		tvDate = (TextView) findViewById(R.id.tv_select_date);
		tvDate.setText(today);
		findViewById(R.id.btn_pre_day).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dates are compared as yyyy-MM-dd strings, which sort in date order. With
				// canBefore false and today shown, compareTo gives 0 and the step is refused.
				if (canBefore || selectDate().compareTo(today) > 0) {
					changeDay(-1);
				}
			}
		});
		findViewById(R.id.btn_next_day).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canAfter || selectDate().compareTo(today) < 0) {
					changeDay(1);
				}
			}
		});
	}

	private String selectDate() {
		return StringUtil.getDate(date.getTime(), "yyyy-MM-dd");
	}

	private void changeDay(int days) {
		// Calendar.add rolls over month and year, so stepping back from 2026-12-01 gives
		// 2026-11-30.
		date.add(Calendar.DAY_OF_MONTH, days);
		tvDate.setText(selectDate());
		// onSelectDate must not be null, since every step calls it.
		onSelectDate.reloadDatas(selectDate());
	}
}
