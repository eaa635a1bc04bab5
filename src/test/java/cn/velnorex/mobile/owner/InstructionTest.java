/*
 * Tests the device command screens against the test server: ActivityInstruction in wake mode (item
 * 0) and tracking mode (item 1), and ActivityInstruction2, where the command type is picked from a
 * list. Each case checks that bad input is stopped before any request, and that the command type
 * and parameter reaching /appSendCommand.do match what was entered. send waits for both the
 * request and the answer dialog before reading them back.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.activity.ActivityInstruction;
import cn.velnorex.mobile.owner.activity.ActivityInstruction2;
import cn.velnorex.mobile.owner.model.LongDeviceVO;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InstructionTest extends AppTest {

	private Activity open(Class<? extends Activity> type, String deviceNo, int item) {
		// Only the device number is set on the device passed under data; item chooses the mode.
		LongDeviceVO vo = new Gson().fromJson("{\"deviceId\":\"" + deviceNo + "\"}", LongDeviceVO.class);
		return start(type, new Intent().putExtra("data", vo).putExtra("item", item));
	}

	private void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Saves, waits for the command, and returns its type and parameter. */
	private List<String> send(Activity screen, int saveId) {
		int before = server.count("/appSendCommand.do");
		screen.findViewById(saveId).performClick();
		// Counting from before the click ensures the request seen is this one and not an earlier
		// one.
		waitFor(() -> server.count("/appSendCommand.do") > before);
		// The answer dialog is awaited too, so the next action starts from a finished send.
		awaitDialog();
		return Arrays.asList(server.last("/appSendCommand.do").get("commandtype"), server.last("/appSendCommand.do").get("parameter"));
	}

	private void pickTime(Activity screen) {
		screen.findViewById(R.id.tv_wake_timepoint).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 8:30 is later expected as 08:30 on screen and as 0830 in the parameter.
		picker.updateTime(8, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void wakeModeSendsTimeAndPeriod() {
		Activity wake = open(ActivityInstruction.class, "860000000000001", 0);
		type(wake, R.id.et_wake_timeperiod, "24");
		wake.findViewById(R.id.btn_save).performClick();
		// The time point is checked first, even with a period filled in.
		assertEquals("请选择唤醒时间点", toast());
		pickTime(wake);
		assertEquals("08:30", text(wake, R.id.tv_wake_timepoint));
		type(wake, R.id.et_wake_timeperiod, "");
		wake.findViewById(R.id.btn_save).performClick();
		assertEquals("请设置唤醒时间间隔", toast());
		// Neither failed check sent anything.
		assertEquals(0, server.count("/appSendCommand.do"));
		type(wake, R.id.et_wake_timeperiod, "24");
		// The parameter is the period, a comma, then the time without its colon.
		assertEquals(Arrays.asList("dsjg", "24,0830"), send(wake, R.id.btn_save));
		assertEquals(Arrays.asList("860000000000001", "1"), Arrays.asList(server.last("/appSendCommand.do").get("deviceNo"),
				server.last("/appSendCommand.do").get("userId")));
		assertEquals("发送指令成功", message());
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming the success answer closes the screen.
		assertTrue(wake.isFinishing());

		// The test server treats this second device as offline, so the answer text differs.
		Activity offline = open(ActivityInstruction.class, "860000000000002", 0);
		pickTime(offline);
		type(offline, R.id.et_wake_timeperiod, "24");
		send(offline, R.id.btn_save);
		assertEquals("设备已离线,下次设备上线时会自动下发本次命令", message());
	}

	@Test
	public void trackingModeSendsTheSelectedWay() {
		Activity track = open(ActivityInstruction.class, "860000000000001", 1);
		int mark = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_refresh_normal;
		int on = track.getResources().getColor(R.color.text_checked);
		// GPS is selected on opening: its switch shows the mark, its label is in the checked
		// colour, and the LBS field is disabled.
		assertEquals(mark, shadowOf(((ImageView) track.findViewById(R.id.switch_on1)).getDrawable()).getCreatedFromResId());
		assertEquals(on, ((android.widget.TextView) track.findViewById(R.id.tv_gps_start)).getCurrentTextColor());
		assertFalse(track.findViewById(R.id.et_lbs_start).isEnabled());
		track.findViewById(R.id.btn_save2).performClick();
		// An empty GPS field gets an error, and no request is sent.
		assertEquals("必填项", ((EditText) track.findViewById(R.id.et_gps_start)).getError());
		assertEquals(0, server.count("/appSendCommand.do"));
		type(track, R.id.et_gps_start, "10");
		// The entered 10 is zero-padded to three digits.
		assertEquals(Arrays.asList("saoff", "010,030"), send(track, R.id.btn_save2));
		// Tapping the LBS row moves the selection and enables only its field.
		track.findViewById(R.id.ll_car_lbs).performClick();
		assertEquals(mark, shadowOf(((ImageView) track.findViewById(R.id.switch_on2)).getDrawable()).getCreatedFromResId());
		assertEquals(on, ((android.widget.TextView) track.findViewById(R.id.tv_lbs_start)).getCurrentTextColor());
		assertTrue(track.findViewById(R.id.et_lbs_start).isEnabled());
		assertFalse(track.findViewById(R.id.et_gps_start).isEnabled());
		type(track, R.id.et_lbs_start, "5");
		// LBS sends zc with its value padded the same way, so 5 gives 005.
		assertEquals(Arrays.asList("zc", "005"), send(track, R.id.btn_save2));
	}

	private void choose(Activity screen, int which) {
		screen.findViewById(R.id.ll_car_series).performClick();
		// Opens the type list and clicks entry which: 0 is GPS, 1 sends zc, and 2 shows the wake
		// row.
		shadowOf(dialog()).clickOnItem(which);
	}

	@Test
	public void commandScreenSendsTheChosenType() {
		Activity command = open(ActivityInstruction2.class, "860000000000001", 0);
		command.findViewById(R.id.btn_save).performClick();
		assertEquals("请选择指令类型", toast());
		choose(command, 0);
		assertEquals("GPS", text(command, R.id.tv_car_series));
		assertTrue(command.findViewById(R.id.ll_car_model).isShown());
		// With the fields untouched, GPS sends 000,000.
		assertEquals(Arrays.asList("saoff", "000,000"), send(command, R.id.btn_save));
		command.findViewById(R.id.switch_send).performClick();
		type(command, R.id.et_lookcar_time, "10");
		type(command, R.id.et_gps_jiange, "20");
		// After the switch and both fields are set, the two values are sent padded, so 10 and 20
		// give 010,020.
		assertEquals(Arrays.asList("saoff", "010,020"), send(command, R.id.btn_save));
		choose(command, 0);
		// Choosing GPS again sends 000,000, although the fields were filled in.
		assertEquals(Arrays.asList("saoff", "000,000"), send(command, R.id.btn_save));
		choose(command, 1);
		assertFalse(command.findViewById(R.id.ll_car_model).isShown());
		type(command, R.id.et_lookcar_time, "7");
		assertEquals(Arrays.asList("zc", "007"), send(command, R.id.btn_save));
		choose(command, 2);
		assertTrue(command.findViewById(R.id.ll_car_wake).isShown());
		pickTime(command);
		type(command, R.id.et_wake_timeperiod, "6");
		// Here the period is padded to two digits, so 6 gives 06.
		assertEquals(Arrays.asList("dsjg", "06,0830"), send(command, R.id.btn_save));
	}

	@Test
	public void serverDownSaysTheNetworkFailed() {
		server.stop();
		Activity track = open(ActivityInstruction.class, "860000000000001", 1);
		type(track, R.id.et_gps_start, "10");
		track.findViewById(R.id.btn_save).performClick();
		// The failure only shows as a toast after the request fails, so the test waits for it.
		expectToast("网络连接失败");
	}
}
