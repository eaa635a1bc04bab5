/*
 * Tests the home grid of function tiles: the default and per-user saved layouts, where each tile
 * leads, the question asked when no OBD device is bound, marking and removing a tile with a long
 * press, and moving tiles by dragging. Layouts are saved under homepage_layout_ plus the user
 * name, as tile numbers joined by ':'. The helpers tap or drag cells of gv_homepage and read the
 * tiles back as text.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.chat.activity.ActivityCarLife;
import cn.velnorex.mobile.owner.activity.*;
import cn.velnorex.mobile.owner.util.SecurityUtil;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class HomePageTest extends AppTest {
	/**
	 * Tiles 1 to 9 in order, as the saved layouts below show: 2:1:9 reads 驾驶数据, 我的汽车, 更多....
	 */
	private static final String DEFAULT = "[我的汽车, 驾驶数据, 我的好友, 行车记录, 违章查询, 导航服务, 费用管理, 免安装设备, 更多...]";
	private ActivityHomePage home;
	private GridView grid;

	private String tiles() {
		return rows(home, R.id.gv_homepage).toString();
	}

	private void open() {
		home = start(ActivityHomePage.class);
		grid = (GridView) home.findViewById(R.id.gv_homepage);
	}

	private Intent tap(int position) {
		// Returns the intent the tap started, or null when it started none.
		grid.performItemClick(grid.getChildAt(position), position, position);
		return next(home);
	}

	/** Presses a cell for holdMs, then lifts the finger over another. */
	private void drag(int from, int to, long holdMs) {
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		// The down time is kept for the later events, so their eventTime minus downTime equals
		// holdMs.
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, a.getLeft() + 5, a.getTop() + 5, 0));
		// Advancing the looper clock by holdMs lets a long-press callback fire while the finger is
		// down. 1000 ms is longer than the long-press timeout, and 100 ms is shorter.
		ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
		long now = SystemClock.uptimeMillis();
		// Both the move and the up land 5 px inside cell b, so pointToPosition resolves them to b.
		grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, b.getLeft() + 5, b.getTop() + 5, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, b.getLeft() + 5, b.getTop() + 5, 0));
	}

	private View mark(int position) {
		return grid.getChildAt(position).findViewById(R.id.iv_item_homepage);
	}

	@Test
	public void startShowsTheDefaultOrSavedLayout() {
		open();
		assertEquals(DEFAULT, tiles());
		save("homepage_layout_13800000001", "2:1:9");
		open();
		// The saved layout fills the first three cells, and the other six stay empty.
		assertEquals("[驾驶数据, 我的汽车, 更多..., , , , , , ]", tiles());
	}

	@Test
	public void eachTileOpensItsScreen() throws Exception {
		// With an OBD device bound, 我的汽车 opens its screen directly.
		save("isBandObd", "1");
		open();
		Class<?>[] screens = { ActivityCarManager.class, ActivityBehavior.class, ActivityCarLife.class,
				ActivityCarTrace.class, ActivityPublicWeb.class, ActivityNavigator.class, ActivityRefuel.class,
				ActivityOneCarManager.class, ActivityHPMore.class };
		// The header expected on screens that can be opened from the tap's intent alone; screens
		// with a null entry are not started.
		String[] plain = { null, null, "车生活", "行车记录", null, "导航服务", "费用管理", null, "更多服务" };
		for (int i = 0; i < 9; i++) {
			Intent intent = tap(i);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (plain[i] != null) {
				assertEquals(plain[i], text(start(screens[i].asSubclass(Activity.class), intent), R.id.tv_header));
			}
		}
		Intent web = new Intent(home, ActivityPublicWeb.class);
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		// The tile's extras are copied into an explicit intent for the web screen.
		web.putExtras(next(home));
		// The expected token is computed with the same SecurityUtil.encrypt call and URL-encoded
		// in UTF-8.
		String token = URLEncoder.encode(SecurityUtil.encrypt("13800000001YOUR_PARTNER_ID", "YOUR_SECRET_KEY_"), "UTF-8");
		Activity page = start(ActivityPublicWeb.class, web);
		assertEquals("违章查询", text(page, R.id.tv_header));
		assertEquals("https://wap.cx580.com/illegal?user_id=13800000001&user_from=YOUR_PARTNER_ID&token=" + token,
				shadowOf((WebView) page.findViewById(R.id.wv_public)).getLastLoadedUrl());
		assertEquals("到期提醒", text(start(ActivityNotice.class), R.id.tv_header));
	}

	@Test
	public void myCarAsksFirstWithoutAnObdDevice() {
		save("isBandObd", "0");
		open();
		// Without a bound device the tap only asks, and starts nothing.
		assertNull(tap(0));
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(next(home));
		tap(0);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(ActivityCarManager.class.getName(), next(home).getComponent().getClassName());
	}

	@Test
	public void longPressMarksATileForRemoval() {
		open();
		// A long press on 更多... shows no removal mark.
		drag(8, 8, 1000);
		assertEquals(View.GONE, mark(8).getVisibility());
		next(home); // an unconsumed long press on 更多... ends as a tap
		drag(1, 1, 1000);
		rows(home, R.id.gv_homepage);
		// A long press on another tile shows its removal mark.
		assertEquals(View.VISIBLE, mark(1).getVisibility());
		// Tapping a marked tile starts nothing; it only hides the mark again.
		assertNull(tap(1));
		rows(home, R.id.gv_homepage);
		assertEquals(View.GONE, mark(1).getVisibility());
		drag(1, 1, 1000);
		rows(home, R.id.gv_homepage);
		mark(1).performClick();
		// Removing 驾驶数据 shifts the later tiles forward and leaves the last cell empty; reopening
		// shows the change was saved.
		assertEquals("[我的汽车, 我的好友, 行车记录, 违章查询, 导航服务, 费用管理, 免安装设备, 更多..., ]", tiles());
		open();
		assertEquals("[我的汽车, 我的好友, 行车记录, 违章查询, 导航服务, 费用管理, 免安装设备, 更多..., ]", tiles());
	}

	@Test
	public void draggingATileMovesIt() {
		save("homepage_layout_13800000001", "1:2:3:9");
		open();
		drag(0, 2, 1000);
		// The tile moved from 0 to 2 is taken out and reinserted, so the tiles between shift left
		// instead of swapping.
		assertEquals("[驾驶数据, 我的好友, 我的汽车, 更多..., , , , , ]", tiles());
		// These three drags change nothing: one onto 更多..., one onto an empty cell, and one held
		// only 100 ms.
		drag(0, 3, 1000);
		drag(1, 5, 1000);
		drag(1, 2, 100);
		open();
		// Reopening shows that only the first move was saved.
		assertEquals("[驾驶数据, 我的好友, 我的汽车, 更多..., , , , , ]", tiles());
	}

	@Test
	public void messageCentreButtonOpensAlarms() {
		open();
		home.findViewById(R.id.btn_common).performClick();
		assertEquals(ActivityAlarms.class.getName(), next(home).getComponent().getClassName());
	}
}
