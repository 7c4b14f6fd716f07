/*
 * Base for the app's Robolectric tests. It starts one NewsServer per test class and routes the
 * app's HTTP through it as the proxy. Before each test it restores the proxy and clears the app's
 * static ids and lists. After each test it waits for queued work on the single pool and drops the
 * shared database helper. Subclasses use the static helpers to launch activities, poll the main
 * looper until a condition holds, take the intent an activity started, cut the network and drag on
 * views.
 */
package com.solriren.xgonew;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solriren.xgonew.app.CommentActivity;
import com.solriren.xgonew.common.Common;
import com.solriren.xgonew.db.DatabaseHelper;
import com.solriren.xgonew.fragment.RecommentFragments;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the news server replacement behind the proxy setting and gives the tests their waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static NewsServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = NewsServer.start();
		server.useAsProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** The app keeps these in statics, which outlive one test. */
	@Before
	public void resetAppStatics() {
		// Applied again for every test because offline() and several tests point http.proxyPort at
		// port 1.
		server.useAsProxy();
		Common.NEWSID = "";
		Common.PERNEWSID = "";
		RecommentFragments.recommendDataList = null;
		CommentActivity.commentinfo = null;
	}

	/**
	 * The feed's and the card menu's database writes end before the test's database closes; the
	 * shared helper, which outlives one test, goes with it.
	 */
	@After
	public void finishDatabaseWrites() throws Exception {
		// An empty task submitted last and awaited for up to 15 s lets the work queued before it
		// on that pool run first. A timeout throws and fails the test.
		ThreadManager.getSinglePool().submit(() -> { }).get(15, TimeUnit.SECONDS);
		DatabaseHelper.getInstance(context()).close();
		// Reflection nulls the private static dbHelper, so the next test's getInstance builds a
		// new helper on that test's context instead of handing back the closed one.
		Field shared = DatabaseHelper.class.getDeclaredField("dbHelper");
		shared.setAccessible(true);
		shared.set(null, null);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until cond holds, at most 15 s. */
	protected static void waitFor(String what, BooleanSupplier cond) {
		// The condition is tested before the deadline, so a condition that turns true on the last
		// idle still passes. The 20 ms sleep between tries lets background threads post their
		// results.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity that a started, waiting for it. */
	protected static Intent nextStarted(Activity a) {
		Intent[] next = new Intent[1];
		// The array keeps the intent the lambda took, because getNextStartedActivity removes it
		// from the shadow's queue and a second call would not return it again.
		waitFor("an activity started by " + a.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** No network: none active, and the proxy points at a port where nothing listens. */
	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Only the port changes, and server.useAsProxy() sets it back before the next online step.
		System.setProperty("http.proxyPort", "1");
	}

	/** A finger drag over v: down, a long move (down when dy > 0), up. */
	protected static void drag(View v, float dy) {
		// Downward drags start near the top and upward ones at y 600. For example, dy -400 moves
		// from 600 to 200 in ten steps of 40 px, 10 ms apart, and lifts at 120 ms.
		long t = SystemClock.uptimeMillis();
		float x = 50, y = dy > 0 ? 10 : 600;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Idling runs whatever the gesture posted, such as refresh callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
