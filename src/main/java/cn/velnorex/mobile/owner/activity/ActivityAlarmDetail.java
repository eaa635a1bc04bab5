/*
 * Lists one category of messages or alarms, chosen by the "warn_level" extra. Level "0" shows
 * notices that can be deleted one by one or all at once. Level "4" shows maintenance reminders.
 * Any other level shows alarms of that type for a selected date, with a date picker. loadData
 * picks the endpoint and parameters, and the shared requestListener parses "body.results" into
 * messageList or warnList and switches between the list and the empty-state text. An "isClear"
 * extra of "1" also sends a clear-alarm command to the device on start.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.adapter.AdapterAlarm;
import cn.velnorex.mobile.owner.adapter.AdapterMessageNotice;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.MessageVO;
import cn.velnorex.mobile.owner.model.WarnVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewSelectDate;
import cn.velnorex.mobile.owner.widget.ViewSelectDate.OnSelectDate;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAlarmDetail extends Container {
	private final String TAG = "ActivityAlarmDetail";
	private String userId;
	/**
	 * Set to this in onCreate before any listener or request can use it.
	 */
	private Context mContext;
	private String carId, deviceNo;
	private ListView lvAlarm;
	/**
	 * Category code from the intent, read again in the item-click listener, in loadData and when
	 * each response is parsed.
	 */
	private String warn_level;
	private List<WarnVO> warnList = new ArrayList<WarnVO>();
	/**
	 * Replaced with a new list on every message load. msgAdapter is built on that same list, so
	 * removing items from it in deleteMessage is reflected once notifyDataSetChanged is called.
	 */
	private List<MessageVO> messageList= new ArrayList<MessageVO>();
	private AdapterMessageNotice msgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_alarm_detail);
		MyActivityManager.getInstance().addActivity(this);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_header)).setText(intent
				.getStringExtra("title"));
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Button btn_clear = (Button) findViewById(R.id.btn_common);

		warn_level = intent.getStringExtra("warn_level");
		// Level "0" gets a clear-all button. Levels other than "0" and "4" get the date picker and
		// the button is hidden. Level "4" gets neither, and its button keeps the layout's state
		// with no listener.
		if ("0".equals(warn_level)) {
			btn_clear.setText("清除告警");
			btn_clear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertUtils.alert("提示", "是否删除全部信息？", mContext, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Passing null means delete every message for the user rather than a
							// single one.
							deleteMessage(null);
							showProgress("正在清除告警!");
						};
					}, null);

				}
			});
		}else if(!"4".equals(warn_level)){
			LinearLayout ll_select_date = (LinearLayout) findViewById(R.id.ll_select_date);
			ll_select_date.setVisibility(View.VISIBLE);
			// When the user picks a date, the picker calls onSelectDate.reloadDatas, which reloads
			// the list for that date.
			ViewSelectDate sdView = new ViewSelectDate(mContext,
					onSelectDate, true, false);
			ll_select_date.addView(sdView);
			btn_clear.setVisibility(View.GONE);
		}
		userId = UtilPreference.getStringValue(mContext, "userId");
		carId = UtilPreference.getStringValue(mContext, "carId");
		deviceNo = UtilPreference.getStringValue(mContext, "deviceNo");
		String isClear = intent.getStringExtra("isClear");
		
		// isBlank runs first so that equals is never called on a null extra.
		if (!StringUtil.isBlank(isClear) && isClear.equals("1")) {
			clearWarn();
		}

		lvAlarm = (ListView) findViewById(R.id.lv_alarm);
		lvAlarm.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only level "0" deletes on tap. Level "4" also fills messageList, but tapping its
				// rows does nothing.
				if ("0".equals(warn_level)) {
					final MessageVO vo = messageList.get(position);
					if (vo != null) {
						AlertUtils.alert("提示", "是否删除本条信息？", mContext, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								deleteMessage(vo);
							};
						}, null);
					}
				}
			}
		});
		
		// The first load uses today's date. Only the alarm levels send this date to the server.
		String warnTime = StringUtil.getCurrentDate();
		loadData(warnTime);
	}

	/**
	 * A null vo deletes all messages for userId; otherwise only vo's msgId is deleted. The local
	 * list is changed only when the header code is "0", and the adapter is refreshed then.
	 */
	private void deleteMessage(MessageVO vo){
		String url;
		RequestParams params = new RequestParams();
		if(vo == null) {
			url = "http://api.obd-service.example/appDeleteAllMsg.do";
			params.add("userId", userId);
		}else{
			url = "http://api.obd-service.example/appDeleteMsg.do";
			params.add("msgId", vo.getMsgId());
		}
		showProgress("操作中");
		HttpUtil.get(url, params, new RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject obj = new JSONObject(response);
					if (obj != null) {
						JSONObject header = obj.getJSONObject("header");
						JSONObject data = obj.getJSONObject("body");
						// The server's "result" text is shown whether or not the delete succeeded.
						if (data.has("result")) {
							showErrorMsg(data.getString("result"));
						}
						if ("0".equals(header.getString("code"))) {
							if(vo != null) {
								// vo was taken from messageList itself, so remove(Object) finds
								// that same entry.
								messageList.remove(vo);
							}else{
								messageList.clear();
							}
						    showErrorMsg("信息已删除");
							msgAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "deleteMessage() Exception: " + e.getMessage());
				}
			}
			
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				Log.e(TAG, "deleteMessage() Exception: " + error.getMessage());
				showErrorMsg("网络访问异常");
			}
		});
		
	}
	private OnSelectDate onSelectDate = new OnSelectDate() {
		@Override
		public void reloadDatas(String selectDate) {
			loadData(selectDate);
		}
	};

	/**
	 * Chooses the request by level. "0" sends userId, "4" sends carId, and any other level sends
	 * carId, warnTime, and warnType set to the level. For example, level "2" with a picked date
	 * asks for type-2 alarms on that date.
	 */
	private void loadData(String warnTime) {
	     if("0".equals(warn_level)){
	    	RequestParams requestParams = new RequestParams();
			requestParams.add("userId", userId);
		    String requestUrl = "http://api.obd-service.example/appMsgSend.do";
			loadDataByParams(requestUrl,requestParams);
	     }else if ("4".equals(warn_level)) {
	    	    RequestParams requestParams = new RequestParams();
	    	    requestParams.add("carId", carId);
				String requestUrl = "http://api.obd-service.example/appMaintenWarnList.do";
				loadDataByParams(requestUrl,requestParams);
	     }else{
	    	    RequestParams requestParams = new RequestParams();
				requestParams.add("carId", carId);
				requestParams.add("warnTime", warnTime);
				requestParams.add("warnType", warn_level);
				String requestUrl = "http://api.obd-service.example/appCarWarn.do";
				loadDataByParams(requestUrl,requestParams);
	     }
	}
     
	  private void loadDataByParams(String requestUrl,RequestParams param){
		    showProgress("正在加载数据，请稍后...");
			HttpUtil.get(requestUrl, param,
					requestListener);
	  }
	/**
	 * One listener serves every load. It checks warn_level again when the response arrives to
	 * decide which model and adapter to use.
	 */
	private RequestListener requestListener = new RequestListener() {
		@Override
		public void success(String response) {
			disShowProgress();
			try {
				JSONObject json = new JSONObject(response);
				JSONObject obj = json.getJSONObject("body");
			    final TextView tv_not_data = (TextView)findViewById(R.id.tv_not_data);
				if (obj.has("results")) {
					String datas = obj.getString("results");
					Gson gson = new Gson();
					// Levels "0" and "4" share MessageVO parsing and AdapterMessageNotice; all
					// other levels use WarnVO and AdapterAlarm.
					if("0".equals(warn_level) || "4".equals(warn_level)){
						messageList = gson.fromJson(datas,
								new TypeToken<List<MessageVO>>() {
								}.getType());
						// The text "[{}]" counts as empty. Gson turns it into one MessageVO with
						// no fields set, so checking the size alone would show a blank row.
						if (messageList != null && messageList.size() > 0 && !"[{}]".equals(datas)) {
							lvAlarm.setVisibility(View.VISIBLE);
							tv_not_data.setVisibility(View.GONE);
							msgAdapter =  new AdapterMessageNotice(mContext, messageList);
							lvAlarm.setAdapter(msgAdapter);
						} else {
							lvAlarm.setVisibility(View.GONE);
							tv_not_data.setVisibility(View.VISIBLE);
						}	
					}else{
						warnList = gson.fromJson(datas,
								new TypeToken<List<WarnVO>>() {
								}.getType());
						if (warnList != null && warnList.size() > 0) {
							lvAlarm.setVisibility(View.VISIBLE);
							tv_not_data.setVisibility(View.GONE);
							lvAlarm.setAdapter(new AdapterAlarm(mContext,
									warnList));
						} else {
							lvAlarm.setVisibility(View.GONE);
							tv_not_data.setVisibility(View.VISIBLE);
						}
					}
			    }else if(obj.has("result")){
			    	showErrorMsg(obj.getString("result"));
			    	lvAlarm.setVisibility(View.GONE);
					tv_not_data.setVisibility(View.VISIBLE);
			    }
				} catch (JSONException e) {
					Log.e(TAG, "loadDataByParams() Exception: "
							+ e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "loadDataByParams() Exception: "
							+ e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			disShowProgress();
			showErrorMsg(error.getMessage());
		}
	};

	/**
	 * Sends the "ca" command for the stored deviceNo and userId. The reply is read as a JSON
	 * array, and only the first element's "reply" text is shown.
	 */
	private void clearWarn() {
		RequestParams params = new RequestParams();
		// "ca" command asks the device to clear its alarm
		String commandtype = "ca";
		params.add("commandtype", commandtype);
		params.add("deviceNo", deviceNo);
		params.add("userId", userId);

		String url = "http://api.obd-service.example/appOtherSet.do";
        HttpUtil.get(url, params,new RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					JSONArray obj = new JSONArray(response);
					if ( obj != null && obj.length() > 0) {
						JSONObject data = obj.getJSONObject(0);
						if (data.has("reply")) {
							showErrorMsg(data.getString("reply"));
						}
					}
				} catch (JSONException e) {
					Log.e(TAG, "clearWarn() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "clearWarn() Exception: " + e.getMessage());
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("清除告警失败：" + error.getMessage());
			}
		});
	}
}
