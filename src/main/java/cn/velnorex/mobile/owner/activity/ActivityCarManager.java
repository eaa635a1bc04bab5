/*
 * Lists the user's cars, marks the one stored as the current car, and lets the user switch or
 * delete cars. onCreate wires the edit toggle and a list adapter over the shared cars list, and
 * loadCars then refills that list in place. Selecting and deleting come back through the
 * OnMyViewClickListener callbacks, which read the row position from the clicked view's tag.
 * Deleting asks for confirmation first, and removes the car locally only when the server answers
 * with header code "0".
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.adapter.AdapterMyCarList;
import cn.velnorex.mobile.owner.adapter.AdapterMyCarList.OnMyViewClickListener;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.CarVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的汽车：选择当前车辆，编辑时删除车辆
 */
public class ActivityCarManager extends Container implements OnMyViewClickListener {
	private final String TAG = "ActivityCarManager";
	private String userId;
	/**
	 * The adapter holds this same list object. It is therefore changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private List<CarVO> cars = new ArrayList<CarVO>();
	private AdapterMyCarList adapter;
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		MyActivityManager.getInstance().addActivity(this);
		initHeader("我的汽车");
		button(R.id.btn_common).setText("编辑");
		button(R.id.btn_common).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between edit and normal mode. The button label and the adapter's edit flag
				// both follow the new state.
				isEdit = !isEdit;
				button(R.id.btn_common).setText(isEdit ? "完成" : "编辑");
				adapter.changeEditStatus(isEdit);
			}
		});
		// The adapter must exist before loadCars runs, because the success callback calls
		// notifyDataSetChanged on it.
		adapter = new AdapterMyCarList(mContext, cars, this);
		((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
		userId = UtilPreference.getStringValue(mContext, "userId");
		loadCars();
	}

	private void loadCars() {
		showProgress("加载中...");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		HttpUtil.get("http://api.obd-service.example/appCarList.do", params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				List<CarVO> list = readResults(response, new TypeToken<List<CarVO>>() {
				});
				if (list != null) {
					// The stored carId defaults to "", which matches no car unless a car's id is
					// itself empty. Each car gets status "1" when its id matches and "0"
					// otherwise.
					String carId = UtilPreference.getStringValue(mContext, "carId");
					for (CarVO car : list) {
						car.setStatus(carId.equals(car.getCarId()) ? "1" : "0");
					}
					// Clearing and refilling, rather than assigning a new list, keeps the adapter
					// pointed at the list it displays.
					cars.clear();
					cars.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("网络异常，加载车辆失败！");
			}
		});
	}

	@Override
	public void onSelect(View v) {
		// The tag holds the row position as an Integer. For example, tapping row 2 of four cars
		// sets the statuses to "0","0","1","0" and saves that car's id as the current carId.
		int position = (Integer) v.getTag();
		for (int i = 0; i < cars.size(); i++) {
			cars.get(i).setStatus(i == position ? "1" : "0");
		}
		UtilPreference.saveString(mContext, "carId", cars.get(position).getCarId());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDelete(View v) {
		// The car is captured before the dialog opens, so the confirm button acts on this exact
		// object.
		final CarVO car = cars.get((Integer) v.getTag());
		// Confirm runs deleteCar. The cancel listener is null, so cancel just closes the dialog.
		AlertUtils.alert("提示", "是否删除该车辆？", mContext, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteCar(car);
			}
		}, null);
	}

	private void deleteCar(final CarVO car) {
		showProgress("操作中");
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("carId", car.getCarId());
		HttpUtil.get("http://api.obd-service.example/appDeleteCar.do", params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					// The server's result text is shown whether or not the deletion succeeded. A
					// response without body or header throws JSONException, which is only logged.
					showErrorMsg(obj.getJSONObject("body").optString("result"));
					// Only header code "0" removes the car locally; any other code leaves the list
					// unchanged.
					if ("0".equals(obj.getJSONObject("header").getString("code"))) {
						// CarVO does not override equals, so this removes the very object captured
						// in onDelete.
						cars.remove(car);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					Log.e(TAG, "deleteCar() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("网络异常，删除车辆失败！");
			}
		});
	}
}
