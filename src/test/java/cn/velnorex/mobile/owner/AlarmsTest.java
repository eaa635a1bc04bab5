/*
 * Tests the message centre and the alarm detail list against the test server, which holds the
 * messages. detail builds the detail screen from title, warn_level and isClear extras and waits
 * for its first load. The tests then check listing, deletion, the empty case, the date bar for
 * day-based levels, the clear command and a failed request.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.activity.ActivityAlarmDetail;
import cn.velnorex.mobile.owner.activity.ActivityAlarms;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AlarmsTest extends AppTest {

	/**
	 * Returns only once the list shows rows or the no-data view is shown, since the load finishes
	 * on the main looper after a network reply.
	 */
	private Activity detail(String level, String extra) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAlarmDetail.class)
				.putExtra("title", "T").putExtra("warn_level", level).putExtra("isClear", extra);
		Activity activity = start(ActivityAlarmDetail.class, intent);
		waitFor(() -> rows(activity, R.id.lv_alarm).size() > 0 || activity.findViewById(R.id.tv_not_data).isShown());
		return activity;
	}

	@Test
	public void messageCentreOpensEachList() {
		Activity alarms = start(ActivityAlarms.class);
		int[] ids = { R.id.rl_alarm_notice, R.id.rl_maintain_notice, R.id.rl_alarm_accident, R.id.rl_alarm_security,
				R.id.rl_alarm_behavior };
		// Parallel to ids: the warn_level each entry must pass on.
		String[] levels = { "0", "4", "1", "2", "3" };
		for (int i = 0; i < ids.length; i++) {
			alarms.findViewById(ids[i]).performClick();
			Intent intent = next(alarms);
			// The title passed on is the entry's own visible text.
			assertEquals(text(alarms, ids[i]), intent.getStringExtra("title"));
			assertEquals(levels[i], intent.getStringExtra("warn_level"));
		}
	}

	@Test
	public void messagesAreListedAndDeleted() {
		Activity detail = detail("0", null);
		assertEquals(3, rows(detail, R.id.lv_alarm).size());
		ListView list = (ListView) detail.findViewById(R.id.lv_alarm);
		// Tapping a message asks for confirmation before deleting it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("是否删除本条信息？", message());
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> rows(detail, R.id.lv_alarm).size() == 2);
		// The deletion is checked in the server's data as well as on screen.
		assertEquals(2, server.data.getAsJsonArray("messages").size());
		// The header button deletes all remaining messages, again after confirmation.
		detail.findViewById(R.id.btn_common).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> rows(detail, R.id.lv_alarm).isEmpty());
		assertEquals(0, server.data.getAsJsonArray("messages").size());
	}

	@Test
	public void userWithoutMessagesSeesNoData() {
		// User 2 with no car has no messages in the test data.
		login("2", "");
		Activity detail = detail("0", null);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_not_data).getVisibility());
		assertEquals("暂无数据", awaitToast());
	}

	@Test
	public void maintenanceRemindersHaveNoDateBar() {
		Activity detail = detail("4", null);
		assertEquals(2, rows(detail, R.id.lv_alarm).size());
		// Maintenance reminders (level 4) are not filtered by day, so the date bar is hidden.
		assertFalse(detail.findViewById(R.id.ll_select_date).isShown());
	}

	@Test
	public void warningsAreListedByDay() {
		String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
		Activity detail = detail("1", null);
		assertEquals(today, text(detail, R.id.tv_select_date));
		assertEquals(1, rows(detail, R.id.lv_alarm).size());
		// The request names the logged-in car, the shown date, and the level as warnType.
		assertEquals(Arrays.asList("c1", today, "1"), Arrays.asList(server.last("/appCarWarn.do").get("carId"),
				server.last("/appCarWarn.do").get("warnTime"), server.last("/appCarWarn.do").get("warnType")));
		detail.findViewById(R.id.btn_next_day).performClick();
		// Still one request: the step past today is refused, so nothing is reloaded.
		assertEquals(1, server.count("/appCarWarn.do"));
		detail.findViewById(R.id.btn_pre_day).performClick();
		// Stepping back reloads with yesterday's date, and the listed row carries that date.
		waitFor(() -> server.count("/appCarWarn.do") == 2 && rows(detail, R.id.lv_alarm).toString().contains(yesterday));
		Activity security = detail("3", null);
		security.findViewById(R.id.btn_pre_day).performClick();
		// Level 3 has nothing for yesterday, so the no-data view appears.
		waitFor(() -> security.findViewById(R.id.tv_not_data).isShown());
	}

	@Test
	public void clearExtraSendsTheClearCommand() {
		// isClear 1 makes the screen send a clear command as it opens.
		detail("1", "1");
		assertEquals("清除告警指令已发送", awaitToast());
		// The command type is ca, the device number is the one login saved, and userId is the
		// logged-in user.
		assertEquals(Arrays.asList("ca", "860000000000001", "1"), Arrays.asList(server.last("/appOtherSet.do").get("commandtype"),
				server.last("/appOtherSet.do").get("deviceNo"), server.last("/appOtherSet.do").get("userId")));
	}

	@Test
	public void failureShowsAndClosesTheProgress() {
		// With the server stopped the load fails; any toast text will do, but the progress dialog
		// must be closed.
		server.stop();
		start(ActivityAlarmDetail.class, new Intent().putExtra("warn_level", "0"));
		assertFalse(awaitToast().isEmpty());
		assertFalse(dialog().isShowing());
	}
}
