/*
 * Shows a nine-cell home-page grid of feature shortcuts, built from a colon-separated string of
 * module ids, and opens the matching screen when a cell is tapped. Each id is looked up in a fixed
 * table of modules: 9 is the "more" cell and 0 marks an empty filler cell. A long press marks one
 * cell for deletion, its delete icon removes it, and dragging reorders cells. All of these edits
 * change the shared fmvList and the isRemove flag. refresh() then writes the new order back to
 * preferences under a key for the current user.
 */
package cn.velnorex.mobile.owner.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.chat.activity.ActivityCarLife;
import cn.velnorex.mobile.owner.activity.ActivityBehavior;
import cn.velnorex.mobile.owner.activity.ActivityCarManager;
import cn.velnorex.mobile.owner.activity.ActivityCarTrace;
import cn.velnorex.mobile.owner.activity.ActivityHPMore;
import cn.velnorex.mobile.owner.activity.ActivityNavigator;
import cn.velnorex.mobile.owner.activity.ActivityNotice;
import cn.velnorex.mobile.owner.activity.ActivityOneCarManager;
import cn.velnorex.mobile.owner.activity.ActivityPublicWeb;
import cn.velnorex.mobile.owner.activity.ActivityRefuel;
import cn.velnorex.mobile.owner.model.FunctionModuleVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.SecurityUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.DraggableGridViewPager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterHomePage extends BaseAdapter {
	private final String TAG = AdapterHomePage.class.getSimpleName();
	private List<FunctionModuleVO> fmvList;
	private Context mContext;
	private DraggableGridViewPager myGridview;
	/**
	 * Module table keyed by the id as text, so ids from the saved string can be looked up
	 * directly; filled once by initData before initList reads it.
	 */
	private Map<String, FunctionModuleVO> map = new HashMap<String, FunctionModuleVO>();
	/**
	 * True while one cell is marked for deletion; the next grid tap only clears the mark instead
	 * of opening a screen.
	 */
	private boolean isRemove = false;
	private String isBandObd;

	class Item {
		TextView tv_title;
		ImageView iv_add_del;
	}

	public AdapterHomePage(Context context, String itemContent,
			DraggableGridViewPager myGridview) {
		this.mContext = context;
		this.myGridview = myGridview;
		// initData must run first, since initList resolves ids through the map it fills.
		initData();
		fmvList = initList(itemContent);
	}

	private void initData() {
		map.put("1", new FunctionModuleVO(1, "我的汽车", R.drawable.my_car));
		map.put("2", new FunctionModuleVO(2, "驾驶数据", R.drawable.icon_behavior));
		map.put("3", new FunctionModuleVO(3, "我的好友", R.drawable.ic_font));
		map.put("4", new FunctionModuleVO(4, "行车记录", R.drawable.icon_car_locus));
		map.put("5", new FunctionModuleVO(5, "违章查询", R.drawable.ic_font_cwz));
		map.put("6", new FunctionModuleVO(6, "导航服务", R.drawable.navigation2));
		map.put("7", new FunctionModuleVO(7, "费用管理", R.drawable.my_money_manager));
		map.put("8", new FunctionModuleVO(8, "到期提醒", R.drawable.icon_reminder));
		map.put("10", new FunctionModuleVO(10, "免安装设备",R.drawable.icon_miananzhuang));
		map.put("9", new FunctionModuleVO(9, "更多...",R.drawable.gridview_more));
	}

	private List<FunctionModuleVO> initList(String content) {
		List<FunctionModuleVO> lists = new ArrayList<FunctionModuleVO>();
		// content must not be null because split is called on it; for example "1:4:9" yields the
		// modules with ids 1, 4 and 9 in that order, and ids not in the map are skipped.
		String[] temp = content.split(":");
		if (temp.length > 0) {
			for (int i = 0; i < temp.length; i++) {
				if (map.get(temp[i]) != null) {
					lists.add(map.get(temp[i]));
				}
			}
		}
		Log.d(TAG, "lists.size=" + lists.size());
		return lists;
	}

	@Override
	public int getCount() {
		// Whenever a list exists the grid reports nine cells. A shorter list is padded in place
		// with id-0 filler modules, so fmvList keeps those fillers afterwards. A list longer than
		// nine shows only its first nine.
		int ret = 9;
		if (fmvList != null) {
			if (fmvList.size() < ret) {
				// pad the grid with empty cells up to 9 entries
				int missing = ret - fmvList.size();
				for (int i = 0; i < missing; i++) {
					fmvList.add(new FunctionModuleVO(0,"",1));
				}
			}
		} else {
			ret = 0;
		}
		return ret;
	}

	@Override
	public Object getItem(int position) {
		return fmvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_gridview, null);
			item.tv_title = (TextView) convertView.findViewById(R.id.tv_item_homepage_title);
			item.iv_add_del = (ImageView) convertView.findViewById(R.id.iv_item_homepage);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		FunctionModuleVO VO = fmvList.get(position);

		// Filler cells (id 0) are drawn blank with no icon. Real cells show the delete icon only
		// while their state is "1".
		if (VO.getId() != 0) {
			item.tv_title.setText(VO.getName());
			item.tv_title
					.setCompoundDrawablesWithIntrinsicBounds(0, VO.getPicture(), 0, 0);
			item.iv_add_del.setVisibility(View.GONE);
			if ("1".equals(VO.getState())) {
				item.iv_add_del.setVisibility(View.VISIBLE);
			} else {
				item.iv_add_del.setVisibility(View.GONE);
			}
		} else {
			item.tv_title.setText("");
			item.tv_title.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			item.iv_add_del.setVisibility(View.GONE);
		}

		item.iv_add_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick");
				FunctionModuleVO rv = null;
				// At most one cell carries state "1" because the long-press handler clears every
				// state before marking one, so the first match found here is the marked cell.
				for (FunctionModuleVO f : fmvList) {
					if ("1".equals(f.getState())) {
						rv = f;
						break;
					}
				}
				if (rv != null) {
					fmvList.remove(rv);
					isRemove = false;
					refresh();
				}
			}
		});

		// These grid listeners are set again on every getView call. Each call replaces the
		// previous listener, and all of them read fmvList and isRemove at click time rather than
		// any per-row value.
		myGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Log.d(TAG, "onItemClick");
				int tag = -1;
				// While a cell is marked, a tap only clears all marks; tag stays -1, so the switch
				// below reaches default and no screen opens.
				if (isRemove) {
					isRemove = false;
					for (FunctionModuleVO f : fmvList) {
						f.setState("0");
					}
					notifyDataSetChanged();
				} else {
					tag = fmvList.get(position).getId();
				}
				switch (tag) {
				case 1:
					Log.d(TAG, "我的汽车");
					doIsBindOBD();
					break;
				case 2:
					Log.d(TAG, "驾驶数据");
					mContext.startActivity(new Intent(mContext,
							ActivityBehavior.class));
					break;
				case 3:
					Log.d(TAG, "我的好友->进入车生活");
					mContext.startActivity(new Intent(mContext,
							ActivityCarLife.class));
					break;
				case 4:
					Log.d(TAG, "行车记录");
					mContext.startActivity(new Intent(mContext,
							ActivityCarTrace.class));
					break;
				case 5:
					Log.d(TAG, "违章查询");
					mContext.startActivity(new Intent(mContext,
							ActivityPublicWeb.class).putExtra("url", getURL())
							.putExtra("title", "违章查询"));
					break;
				case 6:
					Log.d(TAG, "导航服务->进入导航服务");
					mContext.startActivity(new Intent(mContext,
							ActivityNavigator.class));
					break;
				case 7:
					Log.d(TAG, "费用管理");
					mContext.startActivity(new Intent(mContext,
							ActivityRefuel.class));
					break;
				case 8:
					Log.d(TAG, "到期提醒");
					mContext.startActivity(new Intent(mContext,
							ActivityNotice.class));
					break;
				case 9:
					Log.d(TAG, "更多服务");
					mContext.startActivity(new Intent(mContext, ActivityHPMore.class));
					break;
				case 10:
					Log.d(TAG, "免安装设备");
					mContext.startActivity(new Intent(mContext, ActivityOneCarManager.class));
					break;
				default:
					break;
				}
			}
		});

		myGridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				Log.d(TAG, "onItemLongClick");
				for (FunctionModuleVO f : fmvList) {
					f.setState("0");
				}
				FunctionModuleVO f = fmvList.get(position);
				boolean ret = false;
				// Filler and "more" cells can't be marked. Returning true only when a cell was
				// marked lets other long presses through unconsumed.
				if (f.getId() != 0 && f.getId() != 9) {
					fmvList.get(position).setState("1");
					isRemove = true;
					notifyDataSetChanged();
					ret = true;
				}
				return ret;
			}
		});

		myGridview.setOnRearrangeListener(new DraggableGridViewPager.OnRearrangeListener() {
			@Override
			public void onRearrange(int oldIndex, int newIndex) {
				Log.d(TAG, "onRearrange:" + oldIndex + ":" + newIndex);
				for (FunctionModuleVO f : fmvList) {
					f.setState("0");
				}
				isRemove = false;
				int newI = fmvList.get(newIndex).getId();
				int oldI = fmvList.get(oldIndex).getId();
				// If either end of the drag is the "more" cell or a filler, the list is left
				// unchanged and only redrawn.
				if (newI == 9 || oldI == 9 || newI == 0 || oldI == 0) {
					notifyDataSetChanged();
				} else {
					FunctionModuleVO f = fmvList.get(oldIndex);
					fmvList.remove(f);
					// The item is removed and then inserted at newIndex, so it lands at newIndex
					// and the cells in between shift by one.
					fmvList.add(newIndex, f);
					refresh();
				}
			}
		});
		return convertView;
	}

	public void refresh() {
		StringBuilder sb = new StringBuilder();
		boolean hasMore = false;
		// Builds "id:" for each non-filler cell. For example, cells 1, 4, 0 give "1:4:" before the
		// trailing colon is cut.
		for (FunctionModuleVO f : fmvList) {
			int i = f.getId();
			if (i != 0) {
				sb.append(i + ":");
			}
			if (i == 9) {
				hasMore = true;
			}
		}
		// If the list has fewer than nine entries and no "more" cell, the "more" module is
		// appended to both the list and the saved string.
		if (fmvList.size() < 9 && !hasMore) {
			sb.append("9:");
			fmvList.add(map.get("9"));
		}
		String content = sb.substring(0, sb.length() - 1);
		String userName = UtilPreference.getStringValue(mContext, "userName");
		// The saved layout is keyed per user name, so each user keeps their own grid order.
		UtilPreference.saveString(mContext, "homepage_layout_" + userName, content);
		notifyDataSetChanged();
	}
	
	private void doIsBindOBD() {
		isBandObd = UtilPreference.getStringValue(mContext, "isBandObd");
		// Any stored value other than "1", including no value, shows the confirm dialog. Its first
		// listener does nothing and its second opens the car manager screen.
		if (!"1".equals(isBandObd)) {
			AlertUtils.confirm("提示", "没有绑定OBD设备，请确认你是否已购买OBD设备？", mContext,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.d(TAG, "我的汽车->进入车卫士");
							mContext.startActivity(new Intent(mContext,
									ActivityCarManager.class));
						}
					});
		} else {
			Log.d(TAG, "我的汽车->进入车卫士");
			mContext.startActivity(new Intent(mContext,
					ActivityCarManager.class));
		}
	}

	private String getURL() {
		String user = UtilPreference.getStringValue(mContext, "userName");
		String from = "YOUR_PARTNER_ID";
		String key = "YOUR_SECRET_KEY_";
		// The token is SecurityUtil.encrypt of the user name followed by the partner id, using the
		// key. It is then URL-encoded so it can sit in the query string. If encoding fails, the
		// unencoded token is used.
		String token = SecurityUtil.encrypt(new StringBuilder().append(user)
				.append(from).toString(), key);
		try {
			token = URLEncoder.encode(token, "UTF-8");
			Log.d(TAG, "token encoded");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = new StringBuilder()
				.append("https://wap.cx580.com/illegal?")
				.append("user_id=" + user).append("&user_from=" + from)
				.append("&token=" + token).toString();
		Log.d(TAG, "url built for user_id=" + user);
		return url;
	}
}
