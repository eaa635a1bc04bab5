/*
 * Lets the user bind a new device or edit an already bound one. If the starting intent carries a
 * serialized LongDeviceVO under "data", the screen is in edit mode: its fields are prefilled, and
 * the device number and scan button are locked. Otherwise it is in add mode, and the device number
 * can be typed or filled from ActivityScanner through onActivityResult. Save first checks the
 * fields. In add mode it then asks the server whether the device number can be bound, and calls
 * doSubmit only if that check passes; in edit mode it calls doSubmit directly. IsStart is shared
 * between the switch toggle and doSubmit, which sends it as sendStatus.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.LongDeviceVO;
import cn.velnorex.mobile.owner.util.DialogUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddOrEditMAZ extends Container implements
		OnClickListener {
	/**
	 * Request code passed to startActivityForResult, so onActivityResult can tell a scanner result
	 * from any other result.
	 */
	private static final int RequestCode_Scan = 1001;
	/**
	 * Stays null in add mode. When it is non-null, initTitle prefills the form and onClick skips
	 * the server-side bind check.
	 */
	private LongDeviceVO vo;
	/**
	 * Switch state, sent as sendStatus "1" or "0". It starts from vo's sendStatus in edit mode,
	 * stays false in add mode, and is flipped by each tap on switch_send.
	 */
	private boolean IsStart=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_maz);
		// Extras may be absent when the screen is opened for adding, so vo stays null and add mode
		// is chosen.
		if(getIntent().getExtras()!=null){
			vo = (LongDeviceVO) getIntent().getExtras().getSerializable("data");
		}
		// Runs after vo is read, because initTitle decides between edit and add mode from it.
		initTitle();
		initView();
	}

	private void initTitle() {
		MyActivityManager.getInstance().addActivity(this);
		if(vo!=null){
			textView(R.id.tv_header).setText("修改设备");
			editText(R.id.et_deviceid).setText(vo.getDeviceId());
			// The device number cannot be changed in edit mode, so doSubmit sends the same
			// deviceNo that was loaded from vo.
			editText(R.id.et_deviceid).setEnabled(false);
			findViewById(R.id.btn_scan).setEnabled(false);
			editText(R.id.et_car_name).setText(vo.getName());
			editText(R.id.et_car_phone).setText(vo.getTele());
			// Any sendStatus other than "1", including null, shows the switch as off.
			if("1".equals(vo.getSendStatus())){
				IsStart=true;
				imageView(R.id.switch_send).setImageDrawable(getResources().getDrawable(
						R.drawable.switch_on));
			}else{
				IsStart=false;
				imageView(R.id.switch_send).setImageDrawable(getResources().getDrawable(
						R.drawable.switch_off));
			}
		}else{
			editText(R.id.et_deviceid).setEnabled(true);
			findViewById(R.id.btn_scan).setEnabled(true);
			textView(R.id.tv_header).setText("添加设备");
		}
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		findViewById(R.id.btn_scan).setOnClickListener(this);
		findViewById(R.id.switch_send).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scan:
			Intent intent = new Intent();
			intent.setClass(mContext, ActivityScanner.class);
			startActivityForResult(intent, RequestCode_Scan);
			break;
		case R.id.btn_save:
			String device=editText(R.id.et_deviceid).getText().toString();
			String name=editText(R.id.et_car_name).getText().toString();
			String phone=editText(R.id.et_car_phone).getText().toString();
			// The checks run in order and only the first failure is reported. For example, a blank
			// name together with a malformed phone shows only the name message.
			if(StringUtil.isBlank(device)){
				showErrorMsg("请填写设备号！");
			}else if(StringUtil.isBlank(name)){
				showErrorMsg("请填写名称！");
			}else if(StringUtil.isBlank(phone)){
				showErrorMsg("请填写您需绑定的手机号码！");
			}else if(!StringUtil.isCellPhone(phone)){
				showErrorMsg("手机号码格式有误！");
			}else{
				// Progress is shown here because doSubmit does not show it itself. In add mode,
				// IsBindDevice shows it before validating.
				if(vo!=null){
					showProgress("");
					doSubmit();
				}else{
					IsBindDevice();
				}
			}
			break;
		case R.id.switch_send:
			ImageView iv = imageView(R.id.switch_send);
			IsStart = !IsStart;
			if (IsStart) {
				iv.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
			} else {
				iv.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Asks the server whether the entered device number may be bound. The progress dialog stays up
	 * into doSubmit, which dismisses it, so it closes here only on rejection or error.
	 */
	private void IsBindDevice(){
		showProgress("");
		String url = "http://api.obd-service.example/longDeviceValdate.do";
		RequestParams params=new RequestParams();
		params.add("deviceNo", editText(R.id.et_deviceid).getText().toString());
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				JSONObject result;
				try {
					// The JSON is parsed only to read "body" when the device is rejected and to
					// catch malformed replies. The accept decision tests the raw response text.
					result = new JSONObject(response);
					if(response.contains("可以")){
						doSubmit();
					}else {
						disShowProgress();
						showErrorMsg(result.getString("body"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showMsgAndDisProgress("网络连接错误");
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络连接错误");
				disShowProgress();
			}
		});
	}
	
	/**
	 * Sends the form, the userId stored in preferences and the switch state to one endpoint, which
	 * is used for both add and edit. A body containing "成功" is shown and the screen closes; any
	 * other body is shown in an alert dialog and the screen stays open.
	 */
	private void doSubmit(){
		RequestParams params=new RequestParams();
		params.add("deviceNo", editText(R.id.et_deviceid).getText().toString());
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("name", editText(R.id.et_car_name).getText().toString());
		params.add("tele", editText(R.id.et_car_phone).getText().toString());
		// For example, a switch tapped once from off sends sendStatus "1".
		if(IsStart){
			params.add("sendStatus", "1");
		}else{
			params.add("sendStatus", "0");
		}
		String url="http://api.obd-service.example/bindLongDevice.do";
		HttpUtil.get(url, params, new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					String data=new JSONObject(response).getString("body");
					if(data.contains("成功")){
						showErrorMsg(data);
						onBackPressed();
					}else{
						DialogUtil.showAlert(mContext, null,"提示", data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("网络连接错误");
				}
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan fills the field. A cancelled scan leaves the device number as it
		// was.
		if (requestCode == RequestCode_Scan && resultCode == RESULT_OK) {
			String code = data.getStringExtra("Code");
			editText(R.id.et_deviceid).setText(code);
		}
	}
}
