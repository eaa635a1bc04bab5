/*
 * A menu page that passes the device from the "data" extra on to an instruction page. The wake and
 * track rows both open ActivityInstruction and differ only in the "item" extra, 0 or 1. The
 * command row opens ActivityInstruction2 with the device alone.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.model.LongDeviceVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;

/**
 * 模式切换：唤醒模式、跟踪模式、指令
 */
public class ActivityInstructionSelect extends Container implements OnClickListener {
	private LongDeviceVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction_select);
		MyActivityManager.getInstance().addActivity(this);
		initHeader("模式切换");
		// This is null when the caller passed no device, and it is forwarded unchanged.
		vo = (LongDeviceVO) getIntent().getSerializableExtra("data");
		findViewById(R.id.rl_mode_wake).setOnClickListener(this);
		findViewById(R.id.rl_mode_track).setOnClickListener(this);
		findViewById(R.id.rl_mode_command).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. All three rows were registered with this same
		// listener in onCreate.
		switch (v.getId()) {
		case R.id.rl_mode_wake:
			startActivity(new Intent(mContext, ActivityInstruction.class).putExtra("data", vo).putExtra("item", 0));
			break;
		case R.id.rl_mode_track:
			startActivity(new Intent(mContext, ActivityInstruction.class).putExtra("data", vo).putExtra("item", 1));
			break;
		case R.id.rl_mode_command:
			startActivity(new Intent(mContext, ActivityInstruction2.class).putExtra("data", vo));
			break;
		default:
			break;
		}
	}
}
