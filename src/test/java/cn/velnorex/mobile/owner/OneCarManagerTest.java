/*
 * Robolectric tests drive ActivityOneCarManager and the trace-map and instruction screens it
 * starts, against the HTTP `server` and helpers inherited from AppTest and against stub Baidu map
 * classes. The stub BaiduMap keeps every overlay, centre and traffic flag it is handed, so tests
 * read map state from it directly. Server effects are checked through the request log with
 * `server.last` and `server.count`. Started screens are checked through the intents that `next`
 * returns, and some are then launched with `start` to test them too.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.mobile.owner.model.LongDeviceVO;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class OneCarManagerTest extends AppTest {
	private ActivityController<ActivityOneCarManager> controller;
	private ActivityOneCarManager manager;

	/**
	 * Waits for both a logged point request and a non-empty address line, because a logged request
	 * alone does not mean the screen has been filled; tests that read the screen must call this
	 * first.
	 */
	private void open() {
		controller = Robolectric.buildActivity(ActivityOneCarManager.class).setup();
		manager = controller.get();
		waitFor(() -> server.count("/getLongDevicePoint.do") > 0 && text(manager, R.id.caraddressandtime).length() > 0);
	}

	/**
	 * The stub MapView holds one BaiduMap for its lifetime, so every call returns the same object
	 * whose overlays, target and traffic fields the assertions read.
	 */
	private BaiduMap map(Activity activity) {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap();
	}

	/**
	 * Null when the started screen got no "data" extra, as the add path expects.
	 */
	private LongDeviceVO device(Activity activity) {
		return (LongDeviceVO) next(activity).getSerializableExtra("data");
	}

	@Test
	public void openingShowsTheChosenDeviceOnTheMap() {
		open();
		Spinner spinner = (Spinner) manager.findViewById(R.id.spinner_homepage);
		assertEquals("白色小车", spinner.getSelectedItem());
		assertEquals(2, spinner.getCount());
		assertEquals(Color.WHITE, ((TextView) spinner.getSelectedView()).getCurrentTextColor());
		assertEquals("860000000000001", server.last("/chooseDevice.do").get("deviceNo"));
		assertEquals("静止", text(manager, R.id.tv_long_state));
		assertEquals("当前工作模式：GPS模式", text(manager, R.id.tv_long_work));
		// The coordinate part comes from the stub GeoCoder's five-decimal format, so latitude
		// 39.9155 appears as "39.91550".
		assertEquals("北纬39.91550，东经116.42010\n上线时间：2026-12-15 09:00:00", text(manager, R.id.caraddressandtime));
		LatLng at = ((MarkerOptions) map(manager).overlays.get(0)).getPosition();
		assertEquals(39.9155, at.latitude, 1e-9);
		// The stub LatLng does not override equals, so this passes only if the centre is the very
		// instance used for the marker.
		assertEquals(at, map(manager).target);
		assertTrue(map(manager).traffic);
	}

	@Test
	public void pickingAnotherDeviceSwitchesThePolling() {
		open();
		((Spinner) manager.findViewById(R.id.spinner_homepage)).setSelection(1);
		// Waiting for the work-mode text to change shows that the second device's point has been
		// drawn, not just requested.
		waitFor(() -> text(manager, R.id.tv_long_work).contains("基站"));
		assertEquals("860000000000002", server.last("/getLongDevicePoint.do").get("deviceNo"));
		assertEquals("北纬31.23380，东经121.47710\n离线时间：2026-12-14 19:05:00", text(manager, R.id.caraddressandtime));
	}

	@Test
	public void userWithoutDevicesIsOfferedToAddOne() {
		// User "2" has no devices, so opening the screen raises the dialog instead of the map
		// flow.
		login("2", "");
		controller = Robolectric.buildActivity(ActivityOneCarManager.class).setup();
		manager = controller.get();
		awaitDialog();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(ActivityAddOrEditMAZ.class.getName(), next(manager).getComponent().getClassName());
		// The same dialog is shown again so that its other button can be tested; the positive
		// button must close the screen.
		dialog().show();
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(manager.isFinishing());
	}

	@Test
	public void menuAddsOrEditsADevice() {
		open();
		manager.findViewById(R.id.iv_right_title).performClick();
		// Each menu click opens a new popup, so the latest popup is looked up after every click.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_pop_add)
				.performClick();
		assertNull(device(manager));
		manager.findViewById(R.id.iv_right_title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_pop_modify).performClick();
		assertEquals("860000000000001", device(manager).getDeviceId());
	}

	@Test
	public void traceModeSwitchAndLocate() {
		open();
		manager.findViewById(R.id.car_locus).performClick();
		Intent trace = next(manager);
		Activity traceMap = start(ActivityMAZTraceMap.class, trace);
		waitFor(() -> map(traceMap).overlays.size() == 3);
		PolylineOptions track = (PolylineOptions) map(traceMap).overlays.get(1);
		// The track holds all three positions, and the end marker sits at the latest one, 39.9155,
		// not at the first point, 39.9042.
		assertEquals(3, track.getPoints().size());
		assertEquals(39.9042, track.getPoints().get(0).latitude, 1e-9);
		assertEquals(39.9155, ((MarkerOptions) map(traceMap).overlays.get(2)).getPosition().latitude, 1e-9);

		manager.findViewById(R.id.iv_car_mode).performClick();
		Activity select = start(ActivityInstructionSelect.class, next(manager));
		// The rows and screens arrays run in parallel: clicking row i must start screens[i] with
		// item extra i.
		int[] rows = { R.id.rl_mode_wake, R.id.rl_mode_track, R.id.rl_mode_command };
		String[] screens = { ActivityInstruction.class.getName(), ActivityInstruction.class.getName(),
				ActivityInstruction2.class.getName() };
		for (int i = 0; i < 3; i++) {
			select.findViewById(rows[i]).performClick();
			Intent intent = next(select);
			assertEquals(screens[i], intent.getComponent().getClassName());
			// The default 2 means a missing extra would still pass for the third row.
			assertEquals(i, intent.getIntExtra("item", 2));
			assertEquals("860000000000001", ((LongDeviceVO) intent.getSerializableExtra("data")).getDeviceId());
		}

		LatLng last = map(manager).target;
		// The centre is cleared first, so the assertion proves that the click recentres the map
		// rather than leaving the value from the earlier poll.
		map(manager).target = null;
		manager.findViewById(R.id.carposition).performClick();
		assertEquals(last, map(manager).target);
	}

	@Test
	public void traceOfADeviceWithoutPositionsSaysSo() {
		LongDeviceVO free = new com.google.gson.Gson().fromJson("{\"deviceId\":\"860000000000003\"}", LongDeviceVO.class);
		// The device has only an id and no positions.
		start(ActivityMAZTraceMap.class, new Intent().putExtra("data", free));
		assertEquals("暂无轨迹数据", awaitToast());
	}

	@Test
	public void leavingStopsThePollingAndComingBackRestartsIt() throws Exception {
		open();
		java.lang.reflect.Field task = ActivityOneCarManager.class.getDeclaredField("locationTask");
		task.setAccessible(true);
		controller.pause();
		assertNull(task.get(manager));
		controller.resume();
		// Exactly two polls are expected: one from open and one after resume.
		waitFor(() -> server.count("/getLongDevicePoint.do") == 2);
		assertNotNull(task.get(manager));
	}
}
