/*
 * Base class for the app's Robolectric tests. One local API server runs per test class, and its
 * host is published in the fly.host property. Before and after each test, pending requests are
 * cancelled and allowed to finish, and the cookie store is replaced. Helpers drive the main looper
 * either by simulated time (advance) or by polling in real time until a condition holds (waitFor).
 * They follow the app from screen to screen by taking each shadow's next started intent and
 * building its activity. Volley queues are found by reflection on a static requestQueue field.
 */
package com.zenvivel.fly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.lib.net.ApiRequest;
import com.android.lib.net.SessionCookies;
import com.android.lib.util.HttpCache;
import com.android.volley.RequestQueue;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.ui.login.LogoActivity;
import com.zenvivel.fly.utils.UserInfo;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.Account;
import server.ApiServer;
import server.Main;

/**
 * Runs the app under Robolectric against the local API server, which the host setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Set once per class by startServer. It is static so the static helpers, such as signIn, can
	 * reach its store.
	 */
	protected static ApiServer server;

	@BeforeClass
	public static void startServer() {
		server = Main.startAll(0);
		// Has to be set before any test builds an activity, since the app's requests go to
		// whatever host this names.
		System.setProperty("fly.host", server.host());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Each test starts signed out: the app's cookie store outlives a test. */
	@Before
	public void signedOut() {
		// The order matters. Requests are cancelled and drained before the store is swapped, so a
		// late reply cannot write its cookies into the new store.
		dropRequests();
		SessionCookies.getInstance().setStore(new BasicCookieStore());
	}

	/**
	 * Requests still running are dropped, so that their replies (and cookies) miss what follows, and
	 * are let finish: Volley holds later requests to the same path until then.
	 */
	@After
	public void dropRequests() {
		// With cancel true, the first pass cancels everything it counts. Later passes only count
		// again, while waitFor idles the main thread, until both queues report zero.
		waitFor(() -> requests(ApiRequest.class, true) + requests(HttpCache.class, true) == 0);
	}

	/** Runs the main thread until the app has the replies of all its api requests. */
	protected static void waitForReplies() {
		// Counts without cancelling, so the requests run on to their replies.
		waitFor(() -> requests(ApiRequest.class, false) == 0);
	}

	/** Gives how many requests of the class's queue are unfinished, and cancels them if asked. */
	private static int requests(Class<?> owner, boolean cancel) {
		// A one-element array, because the filter lambda cannot assign to a local variable.
		int[] running = {0};
		try {
			Field queue = owner.getDeclaredField("requestQueue");
			queue.setAccessible(true);
			// The field is static, hence get(null). If the class has not made its queue yet, it is
			// null and counts as zero requests.
			RequestQueue requests = (RequestQueue) queue.get(null);
			if (requests != null) {
				// cancelAll serves here only to visit every queued request. The filter counts each
				// one and cancels it only when cancel is true.
				requests.cancelAll(request -> {
					running[0]++;
					return cancel;
				});
			}
		} catch (ReflectiveOperationException e) {
			// A missing field fails the test at once rather than being counted as zero requests.
			throw new AssertionError(e);
		}
		return running[0];
	}

	/** Gives the app a session of the account, as a login would have left it (cookie and user info). */
	protected static void signIn(Account account) {
		// The sid cookie carries a session that the server's store creates for this account.
		BasicClientCookie cookie = new BasicClientCookie("sid", server.store().newSession(account));
		cookie.setDomain("127.0.0.1");
		cookie.setPath("/");
		SessionCookies.getInstance().getStore().addCookie(cookie);
		UserInfo info = FlyApplication.getInstance().getUserInfo();
		info.setUserId(account.accountid);
		info.setUserName(account.nickname);
		// The token is the account id as text, so id 42 gives "42".
		info.setToken(String.valueOf(account.accountid));
	}

	/** The app's start with the account's session: logo, launcher, user/version, then the screen it opens. */
	protected static Activity startSignedIn(Account account) {
		signIn(account);
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// These simulated delays give the logo and launcher screens time for their timed steps.
		// next then waits in real time for the intent each one starts.
		advance(1500);
		Activity launcher = next(logo);
		advance(2000);
		return next(launcher);
	}

	/** Runs the main thread's tasks due within the time. */
	protected static void advance(long millis) {
		// Moves the paused looper's clock forward and runs every task due in that window. It does
		// not wait on any other thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main thread until the condition holds, while the network threads answer; fails after 10 s. */
	protected static void waitFor(java.util.function.BooleanSupplier condition) {
		// Uses a wall-clock deadline, because replies come from real threads and the simulated
		// clock does not move in this loop.
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before each idle, so a condition that already holds returns at
		// once without running any task.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The short sleeps let the network threads post their replies to the main looper.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next screen the activity starts, once it has started it, set up as Android would. */
	protected static Activity next(Activity from) {
		return start(nextIntent(from));
	}

	/** The next intent the activity starts, once it has started one. */
	protected static Intent nextIntent(Activity from) {
		Intent[] started = new Intent[1];
		// The lambda both fetches and keeps the intent. getNextStartedActivity removes the intent
		// it returns, so it must be saved from the same call that found it.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return started[0];
	}

	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts the screen shows, in layout order. */
	protected static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		// Starts at the window's decor view, so views outside the content area are walked too.
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view drops its whole subtree, even children that are visible
		// themselves.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped. Buttons are collected too, since they are TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Goes depth-first in child order, which yields the layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
