/*
 * Lists score history rows, each showing the score divided by 100 as text, a progress bar scaled
 * against the highest score in the list, and the date reformatted from yyyyMMdd to yyyy-MM-dd. The
 * peak is computed when the adapter is built and again on each notifyDataSetChanged, so the bars
 * stay relative to the current data. The first row uses a red text colour and bar drawable; the
 * others use the normal ones.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.carservice.util.ArithUtil;
import cn.velnorex.mobile.owner.model.ScoreHistoryVO;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.MyProgressBar;

import java.util.List;

/**
 * 收入BaseAdapter
 */
public class AdapterInCome extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ScoreHistoryVO> list;
	/**
	 * The largest parsed score in the list, recomputed from 0 on every notifyDataSetChanged.
	 */
	private int maxScore;

	public AdapterInCome(Context context, List<ScoreHistoryVO> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		// initMaxScore loops over list, so a null list fails here even though getCount and getItem
		// allow null.
		initMaxScore();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_income, null);
			holder.myProgressBar = (MyProgressBar) convertView
					.findViewById(R.id.myProgressBar);
			holder.money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ScoreHistoryVO sv = list.get(position);
		// Bar max and progress both use integer division by 100. For example, a score of 12345
		// against a peak of 50000 gives progress 123 of max 500.
		holder.myProgressBar.setMax(maxScore / 100);
		String text = ArithUtil.formatFractionDigits(
				StringUtil.getFloat(sv.getScore(), 0) / 100, 2);
		holder.money.setText(text);
		int progress = StringUtil.getInt(sv.getScore(), 0);
		holder.myProgressBar.setProgress(progress / 100);
		// Every bind sets the colour and drawable in both branches, so a recycled row never keeps
		// the first row's red look.
		if (position == 0) {
			holder.money.setTextColor(mContext.getResources().getColor(
					R.color.income_red));
			Drawable d = mContext.getResources().getDrawable(
					R.drawable.progressbar_income_red);
			holder.myProgressBar.setProgressDrawable(d);
		} else {
			holder.money.setTextColor(mContext.getResources().getColor(
					R.color.income));
			Drawable d = mContext.getResources().getDrawable(
					R.drawable.progressbar_income);
			holder.myProgressBar.setProgressDrawable(d);
		}
		String date = sv.getScoreDate();
		date = StringUtil.getDate(StringUtil.getDate(date, "yyyyMMdd"),
				"yyyy-MM-dd");
		// If the date can't be converted, the row shows a fixed fallback text instead of null.
		holder.time.setText(date == null ? "日期有误" : date);
		return convertView;
	}

	/**
	 * The peak is recomputed before redrawing so the bars scale to the new scores.
	 */
	@Override
	public void notifyDataSetChanged() {
		initMaxScore();
		super.notifyDataSetChanged();
	}

	private void initMaxScore() {
		maxScore = 0;
		for (ScoreHistoryVO sv : list) {
			// Scores are text and are parsed with StringUtil.getInt using 0 as its second
			// argument; the peak starts at 0 for each recount.
			int score = StringUtil.getInt(sv.getScore(), 0);
			if (score > maxScore) {
				maxScore = score;
			}
		}
	}

	private final static class ViewHolder {
		MyProgressBar myProgressBar;
		TextView money;
		TextView time;
	}
}
