/*
 * Sends one device command chosen from three types: GPS, car search and wake setting. Tapping the
 * type row opens a list dialog, and its index goes to switchTypeUI, which resets every panel and
 * input, stores the index in vType and shows only that type's panel. For GPS, a switch held in
 * IsStart reveals the start-time and upload-interval inputs. On save, doSubmit calls the builder
 * for vType, which validates the inputs and returns null to stop the send; otherwise doSubmit adds
 * the device and user ids and posts the request.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.LongDeviceVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;

public class ActivityInstruction2 extends Container implements View.OnClickListener {
	private final static String TAG = "ActivityInstruction";
	private final static boolean gps_flag=false;//gps功能开启与屏蔽

	private String userId;

	private LongDeviceVO vo;

	private String[] items = { "GPS", "找车", "唤醒设置" };

	/**
	 * Whether the GPS switch is on; switchTypeUI forces it back to false, and while it is false
	 * doGPSTime sends a fixed off parameter.
	 */
	private boolean IsStart = false;

	/**
	 * Writes the picked time as zero-padded HH:mm into the field that doWakeTime reads; for
	 * example, 14 and 7 become "14:07".
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			String selectHour;
			String selectMinute;
			if (hourOfDay < 10) {
				selectHour = "0" + hourOfDay;
			} else {
				selectHour = StringUtil.valueOf(hourOfDay);
			}
			if (minute < 10) {
				selectMinute = "0" + minute;
			} else {
				selectMinute = StringUtil.valueOf(minute);
			}
			String selectTime = new StringBuilder().append(selectHour)
					.append(":").append(selectMinute).toString();
			textView(R.id.tv_wake_timepoint).setText(selectTime);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction);
		initTitle();
		if (getIntent().getExtras() != null) {
			vo = (LongDeviceVO) getIntent().getExtras().getSerializable("data");
		}
		userId = UtilPreference.getStringValue(mContext, "userId");
		initView();
	}

	private void initTitle() {
		MyActivityManager.getInstance().addActivity(this);
		textView(R.id.tv_header).setText("指令");
		findViewById(R.id.backBtn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}

	/**
	 * All type panels start hidden and the switch shows off, matching the initial false of
	 * IsStart, until a type is picked.
	 */
	private void initView() {
		findViewById(R.id.ll_car_series).setOnClickListener(this);
		findViewById(R.id.switch_send).setOnClickListener(this);
		textView(R.id.tv_wake_timepoint).setOnClickListener(this);
		button(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.ll_car_model).setVisibility(View.GONE);
		findViewById(R.id.ll_car_start).setVisibility(View.GONE);
		findViewById(R.id.ll_car_updata).setVisibility(View.GONE);
		findViewById(R.id.ll_car_wake).setVisibility(View.GONE);
		ImageView iv = imageView(R.id.switch_send);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_car_series:
			// The dialog index follows the order of items, so 0, 1 and 2 line up with the vType
			// codes for GPS, car search and wake setting.
			AlertUtils.alert(mContext, items, "请选择", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switchTypeUI(which);
				}

			});
			break;
		case R.id.btn_save:
			doSubmit();
			break;
		case R.id.tv_wake_timepoint:
			Calendar calendar = Calendar.getInstance();
			TimePickerDialog tpd = new TimePickerDialog(mContext,
					mTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			tpd.show();
			break;
		// Each toggle clears the start time and upload interval, so values typed while the switch
		// was on are not sent after switching it off and on again; turning it on shows both input
		// rows, and turning it off hides them.
		case R.id.switch_send:
			editText(R.id.et_lookcar_time).setText("");
			editText(R.id.et_gps_jiange).setText("");
			ImageView iv = imageView(R.id.switch_send);
			IsStart = !IsStart;
			if (IsStart) {
				iv.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_on));
				findViewById(R.id.ll_car_start).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_car_updata).setVisibility(View.VISIBLE);
			} else {
				iv.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_off));
				findViewById(R.id.ll_car_start).setVisibility(View.GONE);
				findViewById(R.id.ll_car_updata).setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Stays -1 until a type is picked from the list, so saving before that makes doSubmit report
	 * that no command type was chosen.
	 */
	private int vType = -1; // 0:gps 1:找车 ，2：唤醒设置
	private final static int RequestCode_Scan = 1001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request code 1001 that came back OK is used, and its "Code" extra is
		// written into the device id field.
		if (requestCode == RequestCode_Scan && resultCode == RESULT_OK) {
			String code = data.getStringExtra("Code");
			editText(R.id.et_deviceid).setText(code);
		}
	}

	/**
	 * Progress is shown before validation, so each path dismisses it: a null from a builder or the
	 * unknown-type branch does so right away, and otherwise the success or failure callback does.
	 */
	private void doSubmit() {
		showProgress("正在发送...");

		RequestParams params = null;
		switch (vType) {
		case 0:// GPS
			params = doGPSTime();
			break;
		case 1:
			params = doCarLook();// 找车
			break;
		case 2:
			params = doWakeTime();// 唤醒设置
			break;
		default:
			showErrorMsg("请选择指令类型");
			break;
		}
		if (params==null) {
			disShowProgress();
		} else {
			String url = "http://api.example/appSendCommand.do";
			params.add("deviceNo", vo.getDeviceId());
			params.add("userId", userId);
			HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				Log.d(TAG, response);
				String reply = "设备已离线,下次设备上线时会自动下发本次命令";
				// A reply containing the success word shows an alert that closes the screen when
				// dismissed; any other reply tells the user that the offline device will get the
				// command when it comes back online.
				if (response.contains("成功")) {
					DialogUtil.showAlert(mContext,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									onBackPressed();
								}
							}, "提示", "发送指令成功");
				} else {
					DialogUtil.showAlert(mContext, null, "提示", reply);
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("网络连接失败");
			}

			});
		}
	}

	/**
	 * Order matters here: every panel is hidden, the switch is reset to off, and every input and
	 * the time-point text are restored before the chosen panel is shown. This keeps input from the
	 * previous type out of the next submit, including et_lookcar_time, which car search and the
	 * GPS start time share.
	 */
	private void switchTypeUI(int type) {
		findViewById(R.id.ll_car_model).setVisibility(View.GONE);
		findViewById(R.id.ll_car_start).setVisibility(View.GONE);
		findViewById(R.id.ll_car_updata).setVisibility(View.GONE);
		findViewById(R.id.ll_car_wake).setVisibility(View.GONE);
		imageView(R.id.switch_send).setImageDrawable(
				getResources().getDrawable(R.drawable.switch_off));
		IsStart = false;
		editText(R.id.et_lookcar_time).setText("");
		editText(R.id.et_gps_jiange).setText("");
		editText(R.id.et_wake_timeperiod).setText("");
		textView(R.id.tv_wake_timepoint).setText(
				getResources().getString(R.string.timepoint));
		// The type indexes items directly, so it must be 0 to 2; it is also stored as vType for
		// doSubmit.
		textView(R.id.tv_car_series).setText(items[type]);
		vType = type;
		switch (type) {
		case 0:// GPS
			Log.d(TAG, "GPS");
			findViewById(R.id.ll_car_model).setVisibility(View.VISIBLE);
			break;
		case 1:// 找车功能
			Log.d(TAG, "找车");
			findViewById(R.id.ll_car_start).setVisibility(View.VISIBLE);
			break;
		case 2:
			Log.d(TAG, "唤醒设置");
			findViewById(R.id.ll_car_wake).setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送找车指令数据
	 */
	private RequestParams doCarLook() {
		RequestParams params = new RequestParams();
		// This is the same input as the GPS start time; switchTypeUI clears it on every type
		// change.
		EditText et_lookcar_time = editText(R.id.et_lookcar_time);
		String tv_lookcar_time = et_lookcar_time.getText().toString();
		if (StringUtil.isBlank(tv_lookcar_time)) {
			showErrorMsg("请设置开启时间");
			et_lookcar_time.requestFocus();
			et_lookcar_time.setError("必填项");
			params=null;
		} else {
			int i = Integer.parseInt(tv_lookcar_time);
			Log.d(TAG, "设置时间：" + i);
			String zc = StringUtil.number3zero(i);
			Log.d(TAG, "找车功能：" + zc);
			params.add("commandtype", "zc");
			params.add("parameter", zc);
		}
		return params;
	}

	/**
	 * 发送唤醒设置指令
	 */
	private RequestParams doWakeTime() {
		RequestParams params = new RequestParams();
		EditText et_timeperiod = editText(R.id.et_wake_timeperiod);
		String timepoint = textView(R.id.tv_wake_timepoint).getText()
				.toString();
		String timeperiod = et_timeperiod.getText().toString().trim();
		// If the placeholder string is still showing, no time point was picked, so the interval is
		// checked only after that.
		if (getResources().getString(R.string.timepoint).equals(timepoint)) {
			showErrorMsg("请选择唤醒时间点");
			params=null;
		} else if (StringUtil.isBlank(timeperiod)) {
			showErrorMsg("请设置唤醒时间间隔");
			et_timeperiod.requestFocus();
			et_timeperiod.setError("必填项");
			params=null;
		}
		else {
			int int_timeperiod = Integer.parseInt(timeperiod);
			// Worked example: "14:07" with an interval of 3 yields StringUtil.numberAdd(3)
			// followed by ",1407".
			String s_timepoint = timepoint.replace(":", "");
			String dsjg = StringUtil.numberAdd(int_timeperiod) + ","
					+ s_timepoint;
			Log.d(TAG, "唤醒设置：" + dsjg);
			params.add("commandtype", "dsjg");
			params.add("parameter", dsjg);
		}
		return params;
	}

	/**
	 * 发送GPS指令数据
	 */
	private RequestParams doGPSTime() {
		RequestParams params = new RequestParams();
		// With the switch off, the inputs are hidden and ignored, and the fixed "000,000"
		// parameter is sent under the same saoff command type.
		if (!IsStart) {
			String saoff = "000,000";
			Log.d(TAG, "GPS设置：" + saoff);
			params.add("commandtype", "saoff");
			params.add("parameter", saoff);
		} else {
			EditText et_lookcar_time = editText(R.id.et_lookcar_time);
			EditText et_gps_jiange = editText(R.id.et_gps_jiange);
			String minute = et_lookcar_time.getText().toString().trim();
			String second = et_gps_jiange.getText().toString().trim();
			if (StringUtil.isBlank(minute)) {
				showErrorMsg("请设置开启时间");
				et_lookcar_time.requestFocus();
				et_lookcar_time.setError("必填项");
				params=null;
			} else if (StringUtil.isBlank(second)) {
				showErrorMsg("请设置数据上传间隔");
				et_gps_jiange.requestFocus();
				et_gps_jiange.setError("必填项");
				params=null;
			} else {
				// Both values are parsed as ints, each is passed to StringUtil.number3zero, and
				// the results are joined with a comma, minutes first.
				int int_minute = Integer.parseInt(minute);
				int int_second = Integer.parseInt(second);
				String saoff = StringUtil.number3zero(int_minute) + ","
						+ StringUtil.number3zero(int_second);
				Log.d(TAG, "GPS设置：" + saoff);
				params.add("commandtype", "saoff");
				params.add("parameter", saoff);
			}
		}
		return params;
	}

}
