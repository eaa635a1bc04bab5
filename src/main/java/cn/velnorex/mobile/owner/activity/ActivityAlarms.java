/*
 * Message center menu. Each of its five rows opens ActivityAlarmDetail with a title and a
 * "warn_level" code, and that screen picks its endpoint, layout and delete behaviour from the
 * code. The codes used here are "0" for notices, "4" for maintenance reminders, and "1" to "3" for
 * accident, security and driving-behaviour alarms.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;

public class ActivityAlarms extends Container implements OnClickListener {
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_alarms);
		// Registers with MyActivityManager, as the other screens in this package do.
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_header)).setText("信息中心");
		Button btnBack =(Button)findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		initView();
	}

    /**
     * Each row shares this activity's onClick, which tells them apart by view id.
     */
    private void initView(){
    	findViewById(R.id.rl_alarm_notice).setOnClickListener(this);
    	findViewById(R.id.rl_maintain_notice).setOnClickListener(this);
    	findViewById(R.id.rl_alarm_accident).setOnClickListener(this);
    	findViewById(R.id.rl_alarm_security).setOnClickListener(this);
    	findViewById(R.id.rl_alarm_behavior).setOnClickListener(this);
    	
    }
    
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.rl_alarm_notice:
			Intent intent = new Intent(mContext,ActivityAlarmDetail.class);
			intent.putExtra("title", "信息通知");
			// Level "0" gets the message list with delete on tap and a clear-all button.
			intent.putExtra("warn_level", "0");
			mContext.startActivity(intent);
			break;
		case R.id.rl_maintain_notice:
			Intent maintain = new Intent(mContext,ActivityAlarmDetail.class);
			maintain.putExtra("title", "保养提醒");
			// Level "4" loads maintenance reminders by carId and shows no date picker.
			maintain.putExtra("warn_level", "4");
			mContext.startActivity(maintain);
			break;
		case R.id.rl_alarm_accident:
			Intent intent1 = new Intent(mContext,ActivityAlarmDetail.class);
			intent1.putExtra("title", "重大事故告警");
			// Levels "1" to "3" are sent as warnType, together with the date chosen in the detail
			// screen's picker.
			intent1.putExtra("warn_level", "1");
			mContext.startActivity(intent1);
			break;
		case R.id.rl_alarm_security:
			Intent intent2 = new Intent(mContext,ActivityAlarmDetail.class);
			intent2.putExtra("title", "安全监控告警");
			intent2.putExtra("warn_level", "2");
			mContext.startActivity(intent2);
			break;
		case R.id.rl_alarm_behavior:
			Intent intent3 = new Intent(mContext,ActivityAlarmDetail.class);
			intent3.putExtra("title", "驾驶行为告警");
			intent3.putExtra("warn_level", "3");
			mContext.startActivity(intent3);
			break;
		default:
			break;
		}
	}

}
