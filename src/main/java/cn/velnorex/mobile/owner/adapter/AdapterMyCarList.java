/*
 * Lists the user's cars, each row showing an icon loaded by ImageLoader, the plate text, and
 * either a delete icon or a checked or unchecked marker. The edit flag on each car picks which of
 * those two is visible, and changeEditStatus sets it for every car at once. Clicks on both icons
 * come back to this adapter, which passes the clicked view to the caller's listener.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.model.CarVO;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterMyCarList extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater mInflater;
	private List<CarVO> list;
	private OnMyViewClickListener myListener;

	public AdapterMyCarList(Context context, List<CarVO> list,
			OnMyViewClickListener myListener) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.myListener = myListener;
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
			convertView = mInflater.inflate(R.layout.item_mycar, null);
			holder.item_delete = (ImageView) convertView
					.findViewById(R.id.item_delete);
			// The click listener is attached only when the row is inflated. Recycled rows keep it,
			// and the position tag set on each bind tells the listener which row was clicked.
			holder.item_delete.setOnClickListener(this);
			holder.item_checked = (ImageView) convertView
					.findViewById(R.id.item_checked);
			holder.item_checked.setOnClickListener(this);
			holder.item_icon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			holder.item_content = (TextView) convertView
					.findViewById(R.id.item_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarVO cv = list.get(position);
		// A status of "1" shows the checked image; any other value, including null, shows the
		// unchecked one.
		if ("1".equals(cv.getStatus())) {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.car_checked,
					holder.item_checked);
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.car_unchecked,
					holder.item_checked);
		}
		// Tags are reset on every bind because recycled views would otherwise still carry an
		// earlier row's position.
		holder.item_delete.setTag(position);
		holder.item_checked.setTag(position);
		if (cv.isEdit()) {
			holder.item_delete.setVisibility(View.VISIBLE);
			holder.item_checked.setVisibility(View.GONE);
		} else {
			holder.item_delete.setVisibility(View.GONE);
			holder.item_checked.setVisibility(View.VISIBLE);
		}
		String imageUri = "http://images.example" + cv.getIconurl();
		ImageLoader.getInstance().displayImage(imageUri, holder.item_icon);
		holder.item_content.setText(cv.getChepai());
		return convertView;
	}

	public void changeEditStatus(boolean isEdit) {
		for (CarVO car : list) {
			car.setEdit(isEdit);
		}
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_delete:
			myListener.onDelete(v);
			break;
		case R.id.item_checked:
			myListener.onSelect(v);
			break;
		default:
			break;
		}
	}

	public interface OnMyViewClickListener {
		void onSelect(View v);

		void onDelete(View v);
	}

	private final static class ViewHolder {
		ImageView item_delete;
		ImageView item_checked;
		ImageView item_icon;
		TextView item_content;
	}
}
