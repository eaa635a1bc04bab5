/*
 * Tests the car manager list and the driving score history against the test server's two cars and
 * four score entries. The helpers wait for the list to load and reach views inside a given row.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.velnorex.heicheobd.R;
import cn.velnorex.mobile.owner.activity.ActivityAlarmDetail;
import cn.velnorex.mobile.owner.activity.ActivityBehavior;
import cn.velnorex.mobile.owner.activity.ActivityCarManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CarsTest extends AppTest {

	private Activity cars() {
		Activity cars = start(ActivityCarManager.class);
		// Waits for both of the test data's cars.
		waitFor(() -> rows(cars, R.id.lv_list).size() == 2);
		return cars;
	}

	private View row(Activity activity, int position, int id) {
		// position is a child index, so it counts only the rows currently shown.
		return ((ListView) activity.findViewById(R.id.lv_list)).getChildAt(position).findViewById(id);
	}

	@Test
	public void carsAreListedAndOneIsSelected() {
		Activity cars = cars();
		assertEquals("[京A12345, 京B67890]", rows(cars, R.id.lv_list).toString());
		// The images load asynchronously; the wait makes sure the rows are complete before
		// clicking.
		waitFor(() -> ((ImageView) row(cars, 0, R.id.item_icon)).getDrawable() != null
				&& ((ImageView) row(cars, 1, R.id.item_checked)).getDrawable() != null);
		row(cars, 1, R.id.item_checked).performClick();
		// Picking the second car stores c2 as carId in preferences.
		assertEquals("c2", UtilPreference.getStringValue(RuntimeEnvironment.getApplication(), "carId"));
		start(ActivityAlarmDetail.class, new android.content.Intent().putExtra("warn_level", "4"));
		waitFor(() -> server.count("/appMaintenWarnList.do") == 1);
		// Another screen's request picks up the newly selected car from preferences.
		assertEquals("c2", server.last("/appMaintenWarnList.do").get("carId"));
	}

	@Test
	public void editModeDeletesACar() {
		Activity cars = cars();
		cars.findViewById(R.id.btn_common).performClick();
		// The header button switches the list into edit mode and reads 完成 while in it.
		assertEquals("完成", text(cars, R.id.btn_common));
		// Called only for its looper idle, so the rows redraw before they are inspected.
		rows(cars, R.id.lv_list);
		assertEquals(View.VISIBLE, row(cars, 1, R.id.item_delete).getVisibility());
		assertEquals(View.GONE, row(cars, 1, R.id.item_checked).getVisibility());
		row(cars, 1, R.id.item_delete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> rows(cars, R.id.lv_list).size() == 1);
		// The delete reached the server, which now holds one car.
		assertEquals(1, server.data.getAsJsonArray("cars").size());
		cars.findViewById(R.id.btn_common).performClick();
		rows(cars, R.id.lv_list);
		assertEquals(View.VISIBLE, row(cars, 0, R.id.item_checked).getVisibility());
	}

	@Test
	public void scoreHistoryShowsAmountsDatesAndBars() {
		Activity behavior = start(ActivityBehavior.class);
		waitFor(() -> rows(behavior, R.id.lv_list).size() == 4);
		// The first entry's date reads 日期有误, and amounts are shown with two decimals.
		assertEquals("[日期有误|99.00, 2026-12-01|123.45, 2026-11-30|200.00, 2026-11-29|80.50]",
				rows(behavior, R.id.lv_list).toString());
		ProgressBar bar = (ProgressBar) row(behavior, 1, R.id.myProgressBar);
		// 200 is the largest amount in the list, and 123 is 123.45 without its fraction.
		assertEquals(Arrays.asList(200, 123), Arrays.asList(bar.getMax(), bar.getProgress()));
		assertEquals(Color.parseColor("#e53935"), ((TextView) row(behavior, 0, R.id.tv_money)).getCurrentTextColor());
		assertEquals(Color.parseColor("#1e88e5"), ((TextView) row(behavior, 1, R.id.tv_money)).getCurrentTextColor());
	}
}
