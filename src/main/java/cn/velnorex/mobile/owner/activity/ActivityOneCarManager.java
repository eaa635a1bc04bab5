/*
 * Shows the user's devices in a spinner and polls the selected one's position onto a map. onResume
 * reloads the device list, and setTitle fills the spinner. Picking an entry sets currentDevice and
 * calls chooseDevice, and a zero header code from that request starts a Timer that fetches the
 * position every 30 seconds. setCarInfo parses each reply into carStatus and redraws the marker,
 * and the reverse-geocode reply arrives in mapCallBack, which reads carStatus again. onPause stops
 * polling, drops the map wrapper and releases the wake lock, and onResume rebuilds the wrapper and
 * acquires the lock again.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.model.LongDeviceStatusVO;
import cn.velnorex.mobile.owner.model.LongDeviceVO;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免安装设备管理页面
 */
public class ActivityOneCarManager extends Container implements OnClickListener{
	/***LOG标记*/
	private final String TAG = "ActivityOneCarManager";
	private String userId;
	private Spinner spinner;
	/**
	 * Set only by the spinner's selection listener; chooseDevice, requestLocation and the menu and
	 * button intents all read it, so they rely on a selection having been made first.
	 */
	private LongDeviceVO currentDevice;
	/**
	 * Latest parsed position, replaced by setCarInfo and read later, asynchronously, by
	 * mapCallBack.address when the geocode result comes back.
	 */
	private LongDeviceStatusVO carStatus;
	
	private PowerManager powerManager = null;//电源管理
	/**
	 * Acquired in every onResume and released in every onPause, so the screen stays on only while
	 * this page is in the foreground.
	 */
	private WakeLock wakeLock = null;//屏幕锁
	
	/**
	 * Rebuilt on each showPopupWindow call; resume() dismisses whichever one is still showing.
	 */
	private PopupWindow popupWindow;
	/***获取定位任务 */
	private TimerTask locationTask;
	/**
	 * Paired with locationTask: stopRealTimeLocation cancels both but nulls only the task, and the
	 * null task is what lets startRealTimeLocation build a fresh Timer.
	 */
	private Timer timer;
	/** 百度地图*/
	private BaiduMapView baiduMap = null;
	/** 地图的经纬度信息*/
	private LatLng latLng = null;
	/** 百度地图View*/
	private MapView mMapView = null;
	
	/**GPS图标*/
	private ImageView iv_car_gps;
	/**
	 * Kept in the same order as the spinner entries, so a spinner position indexes this list
	 * directly.
	 */
	private List<LongDeviceVO> data=new ArrayList<LongDeviceVO>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_miananzhuang_manager);
		MyActivityManager.getInstance().addActivity(this);
		button(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		userId=UtilPreference.getStringValue(mContext, "userId");
		initPower();
		// Runs before initBaiduMap and before any request, because setCarInfo and the spinner
		// listener use the views found here.
		initViews();
		initBaiduMap();
	} 
	
	//获取设备列表
	private void initDeviceData(){
		// The dialog is hidden by disShowProgress on success or by showMsgAndDisProgress on
		// failure.
		showProgress("加载中...");
		String url="http://service.example/appLDeviceList.do";
		RequestParams params=new RequestParams();
		params.put("userId", userId);
		HttpUtil.get(url, params, new RequestListener() {
			
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					
					JSONObject obj=new JSONObject(response);
					// Expects {"body":{"results":[...]}}; getString gives the array's JSON text,
					// which Gson then turns into a LongDeviceVO list.
					String results=obj.getJSONObject("body").getString("results");
					Gson gson=new Gson();
					List<LongDeviceVO> list=gson.fromJson(results, new TypeToken<List<LongDeviceVO>>() {}.getType());
					// A null or empty list leaves data and the spinner untouched and offers either
					// going back or adding a device.
					if (list==null||list.size()<=0) {
						AlertUtils.alert("提示", "没有设备号，是否前去添加设备号？",mContext, "返回首页", "添加设备", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onBackPressed();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(mContext,ActivityAddOrEditMAZ.class));
							}
						});
						
					}else {
						// Cleared before filling because every onResume reloads the list.
						data.clear();
						data.addAll(list);
						setTitle();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showErrorMsg("网络异常，加载设备列表数据失败！");
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress("网络异常，加载设备列表数据失败！");
			}
		});
	}
	/**
	 * Builds the spinner entries from device names and preselects the first device whose status is
	 * "1", else index 0; for statuses "0","1","1" the selection is 1.
	 */
	private void setTitle(){
		String[] cars=new String[data.size()];
		int select=0;
		for (int i = 0; i < data.size(); i++) {
			cars[i]=data.get(i).getName();
		}
		for (int i = 0; i < data.size(); i++) {
			if ("1".equals(data.get(i).getStatus())) {
				select=i;
				break;
			}	
		}
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(mContext, R.layout.spinner_maz, cars);
		spinner.setAdapter(adapter);
		spinner.setSelection(select);
	}
	
	//切换设备号
	private void chooseDevice(){
		String url="http://service.example/chooseDevice.do";
		RequestParams params=new RequestParams();
		params.put("userId", userId);
		params.put("deviceNo", currentDevice.getDeviceId());
		HttpUtil.get(url, params, new RequestListener() {
			
			@Override
			public void success(String response) {
				try {
					JSONObject p=new JSONObject(response);
					JSONObject obj=p.getJSONObject("header");
					int code=obj.optInt("code",-1);
					// Only header code 0 starts polling; any other code, or an unparsable reply,
					// leaves the previous polling stopped or running as it was.
					if(code==0){    
						startRealTimeLocation();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void failed(Throwable error) {
				showErrorMsg("网络异常，切换设备失败！");
			}
		});
	}

	/**
	 * 开启实时定位，每30秒请求一次
	 */
	private void startRealTimeLocation(){
		// After this call locationTask is always null, so the block below always creates a new
		// Timer and at most one polling task exists.
		stopRealTimeLocation();
		if (locationTask == null) {
			Log.d(TAG,"开启实时定位任务==>"+"成功");
			timer = new Timer(); 
			locationTask = new TimerTask() { 
				@Override
			  	public void run() {
					// TimerTask.run executes on the Timer's own thread, so the request is posted
					// to the UI thread before it starts.
					ActivityOneCarManager.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestLocation();
						}
					});
				}      
			};
			// Delay 0 and period 30000 ms: the first request goes out at once, then one every 30
			// seconds.
			timer.schedule(locationTask, 0, 30 * 1000);// 启动定时器
		}
	}
	
	/**
	 * 停止实时定位
	 */
	private void stopRealTimeLocation(){
		if (locationTask != null) {
			Log.d(TAG,"停止实时定位任务==>"+"成功");
			locationTask.cancel(); 
			// A cancelled java.util.Timer cannot schedule again, which is why start always makes a
			// new one.
			timer.cancel();
			locationTask=null;
		}
	}
	
	/**
	 * 请求定位
	 */
	private void requestLocation(){
		RequestParams params=new RequestParams();
		// Only the device number is sent; the user id is not part of this request.
		params.put("deviceNo", currentDevice.getDeviceId());
		HttpUtil.get("http://service.example/getLongDevicePoint.do", params, new RequestListener() {
				
				@Override
				public void success(String response) {
					try {
						JSONObject p=new JSONObject(response);
						// The body is handed over as text; setCarInfo accepts either a JSON array
						// or a single object.
						setCarInfo(p.getString("body"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void failed(Throwable error) {
					showErrorMsg("网络异常，请求设备定位失败！");
				}
			});
	}

	/**
	 * 防止休眠灭屏
	 */
    private void initPower(){
    	powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);  
    	// FULL_WAKE_LOCK keeps the screen on at full brightness while held.
    	wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");  
    }
    
    /**
     * 初始化地图
     */
    private void initBaiduMap(){
    	mMapView = (MapView) findViewById(R.id.bmapView);
    	baiduMap = new BaiduMapView();
    	baiduMap.setBaiduMap(mMapView.getMap());
		baiduMap.initMap(mContext);
		// Traffic is turned on only here; the wrapper rebuilt in resume() does not call
		// setTraffic.
		baiduMap.setTraffic(true);
		Log.d(TAG,"初始化地图 ====> "+"成功");
    }

    /**
	 * 解析设备定位数据并刷新地图
	 * @param msg 定位数据（JSON字符串或LongDeviceStatusVO）
	 */
	private void setCarInfo(Object msg){
		// With no data, carStatus and the map keep their previous state.
		if (msg==null) {
			Log.d(TAG,"没有收到定位与路况");
			return;
		}
		try {
			if (msg instanceof String) {
				String m=(String) msg;
				// For array text only the first element is used; an empty array "[]" leaves
				// carStatus as it was.
				if (m.startsWith("[")) {
					JSONArray array=new JSONArray(m);
					if (array.length()>0) {
						carStatus=new LongDeviceStatusVO(array.getJSONObject(0));
					}
				}else {
					carStatus=new LongDeviceStatusVO(new JSONObject(m));
				}
			}else if (msg instanceof LongDeviceStatusVO){
				carStatus=(LongDeviceStatusVO)msg;
			}
			// A zero lat or lon of the coordinates shown below (LBS when gpsstatus is "0") counts as
			// no fix. This returns before clearing markers, so the last shown position stays.
			if ("0".equals(carStatus.getGpsstatus()) ? carStatus.getLbslat()==0||carStatus.getLbslon()==0
					: carStatus.getLat()==0||carStatus.getLon()==0) {
				return;
			}
			//移除上次标注的位置
			baiduMap.removeAllMarks();
			// Markers are cleared and the status line updated only after the fix check above has
			// passed.
			textView(R.id.tv_long_state).setText(carStatus.getStatus());
			//0为基站定位，其余按GPS定位处理
			Log.d(TAG, "定位模式"+carStatus.getGpsstatus());
			if ("0".equals(carStatus.getGpsstatus())) {
				Log.d(TAG, "定位模式：LBS");
				iv_car_gps.setImageDrawable(mContext.getResources().getDrawable(R.drawable.jz));
				latLng = new LatLng(carStatus.getLbslat(),carStatus.getLbslon());
				textView(R.id.tv_long_work).setText("当前工作模式：基站模式");
			}else {
				Log.d(TAG, "定位模式：GPS");
				iv_car_gps.setImageDrawable(mContext.getResources().getDrawable(R.drawable.gps));
				latLng = new LatLng(carStatus.getLat(),carStatus.getLon());
				textView(R.id.tv_long_work).setText("当前工作模式：GPS模式");
			}
			//设置地图层级
			baiduMap.zoomTo(17);
			//设置marker 
			baiduMap.setMarker(latLng,com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left);
			//移动位置
			baiduMap.moveLatLng(latLng);
			//坐标点轨迹
			baiduMap.drawTrajectory(latLng);
			//查询地址
			baiduMap.parsingTheAddress(latLng,mapCallBack);
			Log.d(TAG,"刷新当前位置==>"+"成功");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG,"setCarInfo(Object msg) 方法解析出错!");
		}
	}
	
	/**
	 * 初始化各要素
	 */
	private void initViews() {
        imageView(R.id.iv_right_title).setOnClickListener(this);
        
        spinner = (Spinner) findViewById(R.id.spinner_homepage);// 车Spinner
        spinner
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                	@Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                            long id) {
                    	// The rows come from R.layout.spinner_maz used by the ArrayAdapter, so the
                    	// selected view is a TextView that can be recoloured.
                    	TextView v= (TextView) view;
                    	v.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    	// An alpha of 00 makes the background transparent behind the white text.
                    	v.setBackgroundColor(Color.parseColor("#00ffffff"));
						//切换到所选设备
						currentDevice = data.get(position);
						// Each reported selection, including the one made after every list reload
						// in onResume, switches the device and restarts polling only if the server
						// accepts it.
						chooseDevice();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        
        findViewById(R.id.car_locus).setOnClickListener(this);// 轨迹回放
        findViewById(R.id.carposition).setOnClickListener(this);// 定位
        
        iv_car_gps=imageView(R.id.iv_car_gps);
        findViewById(R.id.car_gps_lbs).setOnClickListener(this);//GPS/LBS
        findViewById(R.id.iv_car_mode).setOnClickListener(this);//模式切换
	}
	
	/**
	 * 地址回调
	 */
	private BaiduMapView.MapCallBack mapCallBack=new BaiduMapView.MapCallBack() {
		
		@Override
		public void carInfo(DevicestatusVO carStatus) throws Exception {
		}
		
		@Override
		public void allCarInfo(List<DevicestatusVO> carStatus)throws Exception {
		}
		
		@Override
		public void address(ReverseGeoCodeResult aResult) {
			// A null address leaves the address text unchanged.
			String address=aResult.getAddress();
			if(address != null){
				String onlineinfo="";
				// An offline state puts an offline-time label before the time and an online state
				// puts an online-time label, while any other or null state gets a placeholder
				// status label; a null time is shown as "--".
				if(carStatus.getOline()!=null&&carStatus.getOline().equals("离线")){
					onlineinfo="离线时间：";
				}else if(carStatus.getOline()!=null&&carStatus.getOline().equals("在线")){
					onlineinfo="上线时间：";
				}else{
					onlineinfo="车辆状态：--，";
				}
				if(carStatus.getTime()!=null){
					onlineinfo+=carStatus.getTime();
				}else{
					onlineinfo+="--";
				}
				// The address and the state line are shown on two lines of one TextView.
				textView(R.id.caraddressandtime).setText(address+"\n"+onlineinfo);
			}
		}
		
		@Override
		public void address(BDLocation location) throws Exception {}
		
		@Override
		public void interestSearch(PoiResult poiResults, int cityCode)throws Exception {}
		
		@Override
		public void suggestionSearch(SuggestionResult aResult)throws Exception {}
		
		@Override
		public void navigationStatus(Boolean b) {}
		
		@Override
		public void telephoneLocation(BDLocation location) {}
	};
	
	
	private OnClickListener poplistener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_pop_add:
				Log.d(TAG, "添加车辆");
				popupWindow.dismiss();
				startActivity(new Intent(mContext,ActivityAddOrEditMAZ.class));
				break;

			case R.id.ll_pop_modify:
				Log.d(TAG, "修改车辆");
				popupWindow.dismiss();
				// Opens the same editor as "add", but passes the selected device under "data" so
				// it can be edited.
				startActivity(new Intent(mContext,ActivityAddOrEditMAZ.class).putExtra("data", currentDevice));
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right_title:
			// The menu is anchored below the right-hand title icon.
			showPopupWindow(v);
			break;
		case R.id.iv_car_mode:
			//切换工作模式
			startActivity(new Intent(mContext, ActivityInstructionSelect.class).putExtra("data", currentDevice));
			break;
		case R.id.car_locus:// 轨迹回放
			startActivity(new Intent(mContext, ActivityMAZTraceMap.class).putExtra("data", currentDevice));
			break;
		case R.id.carposition:// 定位
			// latLng is set only after a valid fix, so before that this button does nothing.
			if (latLng != null) {
				baiduMap.moveLatLng(latLng);
			}
			break;
		default:
			break;
		}
	}
	
	/** 
     * 退出页面
     */
    @Override
    public void onDestroy() {
		super.onDestroy();
		baiduMapDestory();
		//停止定位信息
		stopRealTimeLocation();
		Log.i(TAG, "退出免安装设备页面");
	}

	@Override
   public void onResume(){
   	super.onResume();
   	Log.d(TAG, "onResume()");
   	// The map wrapper is rebuilt before the list reload, which can start polling that draws onto
   	// it.
   	resume();
   	initDeviceData();
   	wakeLock.acquire();
   }

   @Override
   public void onPause() {
		super.onPause();
		baiduMapPause();
		// Polling stops after the wrapper is dropped, because each poll would otherwise draw
		// through baiduMap, which is now null.
		stopRealTimeLocation();
		wakeLock.release();  
   }
   
   /**
	 * 百度地图重启
	 */
	private void resume(){
		// Shows and resumes the MapView, then rebuilds the wrapper if baiduMapPause dropped it; on
		// the first resume the wrapper from initBaiduMap still exists.
		if(mMapView!=null){
			mMapView.setVisibility(View.VISIBLE);
	    	mMapView.onResume();
	    	Log.d(TAG,"重启百度地图===>"+"成功");
		}
		if (baiduMap==null) {
			baiduMap = new BaiduMapView();
			baiduMap.setBaiduMap(mMapView.getMap());
			baiduMap.initMap(mContext);
			Log.d(TAG,"重启百度地图封装===>"+"成功");
		}
		// Closes a menu that was left open when the page was paused.
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
	}
   
   @Override
    public void onStart() {
       Log.d(TAG, "start");
       super.onStart();
   }  
   
   /**
    * Pauses the MapView but keeps it for the next resume, and drops only the wrapper;
    * baiduMapDestory also destroys and nulls the MapView.
    */
   private void baiduMapPause(){
		if(mMapView != null){
			mMapView.onPause();
			Log.d(TAG,"Pause百地地图===>"+"成功");
		}
		if(baiduMap!=null){
			baiduMap.onDestory();
			baiduMap=null;
			Log.d(TAG, "卸载百地封装程序===>"+"成功");
		}
		try {
			finalize();
			Log.d(TAG, "清空内存===>"+"成功");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 销毁百度地图
	 */
	private void baiduMapDestory(){
		// After this, mMapView is null, so resume() would skip showing the map view.
		if(mMapView != null){
			mMapView.onDestroy();
			mMapView=null;
			Log.d(TAG,"卸载百地地图===>"+"成功");
		}
		if(baiduMap!=null){
			baiduMap.onDestory();
			baiduMap=null;
			Log.d(TAG, "卸载百地封装程序===>"+"成功");
		}
		try {
			finalize();
			Log.d(TAG, "清空内存===>"+"成功");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示PopupWindow小窗
	 * @param parent 弹窗锚点
	 */
	private void showPopupWindow(View parent) {
		
		// Inflated fresh each time without a parent, so no earlier popup's views are reused.
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_window, null);
		contentView.findViewById(R.id.ll_pop_add).setOnClickListener(poplistener);
		contentView.findViewById(R.id.ll_pop_modify).setOnClickListener(poplistener);
		
		// The last argument makes the popup focusable, so it takes input while shown.
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("popup", "onTouch : ");
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_behavior_bg));
		// Shown directly below the anchor view passed in.
		popupWindow.showAsDropDown(parent);
	}
}
