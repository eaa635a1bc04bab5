/*
 * Drives the add/edit device form against the test server. It covers client-side validation,
 * refused and accepted binds, a reply that is an HTML page, edit mode, filling the device number
 * from a scanned QR code, and the send switch. Requests are read back from the server by path, and
 * asynchronous answers are awaited through toasts.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ImageView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.activity.ActivityAddOrEditMAZ;
import cn.velnorex.mobile.owner.activity.ActivityScanner;
import cn.velnorex.mobile.owner.model.LongDeviceVO;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddOrEditTest extends AppTest {

	/**
	 * Types device number, name and phone, then presses save; every submission in these tests goes
	 * through here.
	 */
	private void fill(Activity form, String device, String name, String phone) {
		((EditText) form.findViewById(R.id.et_deviceid)).setText(device);
		((EditText) form.findViewById(R.id.et_car_name)).setText(name);
		((EditText) form.findViewById(R.id.et_car_phone)).setText(phone);
		form.findViewById(R.id.btn_save).performClick();
	}

	/**
	 * Returns the resource id the switch image was created from, so it can be compared with
	 * R.drawable.switch_on or switch_off.
	 */
	private int image(Activity form) {
		return shadowOf(((ImageView) form.findViewById(R.id.switch_send)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void addValidatesThenBindsAFreeDevice() {
		Activity form = start(ActivityAddOrEditMAZ.class);
		// Each row holds device number, name, phone and the expected toast. The second row shows
		// that a name of only a space is refused like an empty one, and the fourth that a
		// ten-digit number starting with 2 is refused.
		String[][] wrong = { { "", "车", "13800000009", "请填写设备号！" }, { "860000000000003", " ", "13800000009", "请填写名称！" },
				{ "860000000000003", "车", "", "请填写您需绑定的手机号码！" }, { "860000000000003", "车", "2380000000", "手机号码格式有误！" } };
		for (String[] w : wrong) {
			fill(form, w[0], w[1], w[2]);
			// Read without waiting, because validation toasts appear during the click itself.
			assertEquals(w[3], toast());
		}
		// No request reached the server, so all four checks happen before any network call.
		assertEquals(0, server.log.size());
		String[][] refused = { { "860000000000004", "该设备已被绑定" }, { "860000000000009", "设备号不存在" } };
		for (String[] r : refused) {
			fill(form, r[0], "车", "13800000009");
			expectToast(r[1]);
			// A refused bind leaves the form open for another try.
			assertFalse(form.isFinishing());
		}
		fill(form, "860000000000003", "新车", "13800000009");
		expectToast("绑定成功");
		assertTrue(form.isFinishing());
		// userId 1 comes from AppTest's login, and sendStatus 0 from the switch being off by
		// default.
		assertEquals(Arrays.asList("1", "新车", "0"), Arrays.asList(server.last("/bindLongDevice.do").get("userId"),
				server.last("/bindLongDevice.do").get("name"), server.last("/bindLongDevice.do").get("sendStatus")));
	}

	@Test
	public void pageInsteadOfAnswerEndsTheWait() throws Exception {
		// Port 0 lets the system choose a free port; the handler answers 200 with an HTML page
		// instead of the data the form expects.
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		page.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("<html>Service Unavailable</html>".getBytes());
			ex.close();
		});
		page.start();
		// Repointing the proxy port sends the form's request to this page rather than to the test
		// server; AppTest.stopServer clears the property afterwards.
		System.setProperty("http.proxyPort", String.valueOf(page.getAddress().getPort()));
		Activity form = start(ActivityAddOrEditMAZ.class);
		fill(form, "860000000000003", "新车", "13800000009");
		expectToast("网络连接错误");
		// After the unreadable answer the progress dialog must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		page.stop(0);
	}

	@Test
	public void editSendsAtOnce() {
		LongDeviceVO vo = new Gson().fromJson("{\"deviceId\":\"860000000000001\",\"name\":\"白色小车\",\"tele\":\"13800000001\",\"sendStatus\":\"1\"}",
				LongDeviceVO.class);
		// Passing a device under data opens the form in edit mode.
		Activity form = start(ActivityAddOrEditMAZ.class, new Intent().putExtra("data", vo));
		assertEquals("修改设备", text(form, R.id.tv_header));
		assertEquals(Arrays.asList("860000000000001", "白色小车", "13800000001"),
				Arrays.asList(text(form, R.id.et_deviceid), text(form, R.id.et_car_name), text(form, R.id.et_car_phone)));
		assertFalse(form.findViewById(R.id.et_deviceid).isEnabled());
		assertFalse(form.findViewById(R.id.btn_scan).isEnabled());
		// sendStatus 1 in the passed device shows the switch on.
		assertEquals(R.drawable.switch_on, image(form));
		form.findViewById(R.id.btn_save).performClick();
		expectToast("修改成功");
		// Saving an edit reports success without any request to /longDeviceValdate.do.
		assertEquals(0, server.count("/longDeviceValdate.do"));
	}

	@Test
	public void scannedCodeFillsTheDeviceNumber() throws Exception {
		Activity form = start(ActivityAddOrEditMAZ.class);
		form.findViewById(R.id.btn_scan).performClick();
		// The intent the scan button started for a result is reused both to start the scanner and
		// to deliver its result back.
		Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity scanner = start(ActivityScanner.class, scan);
		BitMatrix code = new QRCodeWriter().encode("860000000000003", BarcodeFormat.QR_CODE, 300, 300);
		// A 640×480 YUV 4:2:0 preview frame holds 640*480 luma bytes followed by half as many
		// chroma bytes, 460800 in all. Filling with 128 gives neutral chroma.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// Only the luma plane is written: the QR code's dark modules become 0 in the
				// top-left 300×300 square, and everything else becomes 255.
				frame[y * 640 + x] = (byte) (x < 300 && y < 300 && code.get(x, y) ? 0 : 255);
			}
		}
		// The scanner's camera field is private, so reflection fetches it in order to push the
		// frame through the shadow camera's preview callback.
		Field camera = ActivityScanner.class.getDeclaredField("camera");
		camera.setAccessible(true);
		shadowOf((Camera) camera.get(scanner)).invokePreviewCallback(frame);
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		shadowOf(form).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		assertEquals("860000000000003", ((EditText) form.findViewById(R.id.et_deviceid)).getText().toString());
	}

	@Test
	public void switchTogglesImageAndSendStatus() {
		Activity form = start(ActivityAddOrEditMAZ.class);
		assertEquals(R.drawable.switch_off, image(form));
		form.findViewById(R.id.switch_send).performClick();
		assertEquals(R.drawable.switch_on, image(form));
		fill(form, "860000000000003", "新车", "13800000009");
		// The bind request runs in the background, so the test waits until the server has counted
		// it.
		waitFor(() -> server.count("/bindLongDevice.do") == 1);
		assertEquals("1", server.last("/bindLongDevice.do").get("sendStatus"));
	}
}
