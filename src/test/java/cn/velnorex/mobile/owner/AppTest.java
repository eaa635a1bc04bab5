/*
 * Base class for the app's Robolectric tests. Before each test it starts a new StubServer from
 * stubs/server/data.json, points the JVM's http proxy properties at it so the app's HTTP traffic
 * reaches it, and stores a logged-in user. After each test it stops the server and clears the
 * properties. Screens run on the main looper, so the helpers that start activities, read lists,
 * toasts and dialogs or press buttons idle it, and waitFor pumps it while background requests
 * complete.
 */
package cn.velnorex.mobile.owner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.stub.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The stand-in server behind the proxy setting, a logged-in user, and the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(new File("stubs/server/data.json"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		login("1", "c1");
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	protected void login(String userId, String carId) {
		save("userId", userId);
		// For userId 1 this gives 13800000001, the name that HomePageTest builds its layout key
		// and expected URL from.
		save("userName", "1380000000" + userId);
		save("carId", carId);
		// Every user shares this device number.
		save("deviceNo", "860000000000001");
	}

	protected void save(String key, String value) {
		UtilPreference.saveString(RuntimeEnvironment.getApplication(), key, value);
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	protected void waitFor(BooleanSupplier done) {
		// Fails with "timed out" once 10 s pass without done holding.
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs callbacks posted by worker threads, so a condition already met
			// returns after one pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try {
				// The short sleep lets background threads, such as network calls to the server,
				// make progress between checks.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, then the looper is idled so
		// work posted during startup runs.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts a view shows, joined by '|'. */
	protected String texts(View view) {
		// Both INVISIBLE and GONE views count as showing nothing, so hidden parts of a row are
		// left out.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		// A TextView, including buttons and edit fields, gives its own text; other leaf views such
		// as images give nothing.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			if (!text.isEmpty()) {
				// Empty parts are skipped, so a row with a date and an amount reads like
				// 2026-12-01|123.45 without stray separators.
				sb.append(sb.length() > 0 ? "|" : "").append(text);
			}
		}
		return sb.toString();
	}

	/** The rows a list or grid shows. */
	protected List<String> rows(Activity activity, int id) {
		// Idled first so adapter changes are laid out before the children are read; only the rows
		// currently attached as children are returned.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup list = (ViewGroup) activity.findViewById(id);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(texts(list.getChildAt(i)));
		}
		return rows;
	}

	protected String toast() {
		// Null until some toast has been shown in the test.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the toast, then returns it. */
	protected String awaitToast() {
		// Any toast satisfies this, including one shown earlier in the same test.
		waitFor(() -> toast() != null);
		return toast();
	}

	/** Waits until the latest toast says text. */
	protected void expectToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	protected AlertDialog dialog() {
		// ProgressDialog extends AlertDialog, so this may be the progress dialog rather than an
		// answer.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits until the latest dialog shown is an answer, not the progress. */
	protected void awaitDialog() {
		waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
	}

	protected String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Clicks a button of the latest dialog. */
	protected void press(int which) {
		dialog().getButton(which).performClick();
		// Idled so the button's effects, such as a started request or a dismissal, take place
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Intent next(Activity activity) {
		// Removes and returns the next started intent, or null when none was started.
		return shadowOf(activity).getNextStartedActivity();
	}
}
