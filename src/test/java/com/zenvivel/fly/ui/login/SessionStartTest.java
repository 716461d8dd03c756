/*
 * Checks a start with a stored session, the splash image the server hands out, and the in-app web
 * page's history and result. serveSplash puts an image and a page link into
 * server.store().loading; a first start saves the image to StorageHelper.screenImagePath, and the
 * next start through launcher shows it. Tapping the splash opens the web page, which holds the
 * launcher until returnFrom passes back the page's result. The launcher then goes to the main
 * screen or the login screen, depending on the session.
 */
package com.zenvivel.fly.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import server.Account;
import server.Media;

/** The start with a session, the splash image with its web page, and the in-app web page. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SessionStartTest extends AppTestBase {

	/** The splash image and the page it links to, as user/version hands them out. */
	private static String serveSplash() {
		// A 320x480 PNG is stored as the splash image, and the help page is the link that the
		// splash opens.
		server.store().loading.imgurl = server.storeFile(Media.plainPng(320, 480, 0x3366cc), "splash.png", "image/png");
		server.store().loading.url = server.url("help");
		return server.store().loading.url;
	}

	/** Presses and releases the back key. */
	private static void back(Activity activity) {
		// Sends a press and then a release, as a real key would.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The launcher of a new start, once its splash image is tapped: the web page it opened. */
	private static Intent tapSplash(LauncherActivity launcher, String page) {
		// When the saved splash is shown, the launcher's logo is hidden.
		assertEquals(View.GONE, launcher.findViewById(R.id.launcher_logo).getVisibility());
		ImageView splash = (ImageView) launcher.findViewById(R.id.screen_image);
		assertTrue(splash.getDrawable() instanceof BitmapDrawable);
		splash.performClick();
		Intent web = nextIntent(launcher);
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(page, web.getStringExtra("args_url"));
		return web;
	}

	private static LauncherActivity launcher() {
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		advance(1500);
		return (LauncherActivity) next(logo);
	}

	/** Leaves the web page with the back key and hands its result to the launcher. */
	private static void returnFrom(Intent web, LauncherActivity launcher) {
		// The page is started from the launcher's own intent, so its result can be handed back to
		// the launcher for that intent.
		Activity page = start(web);
		back(page);
		assertTrue(page.isFinishing());
		shadowOf(launcher).receiveResult(web, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	@Test
	public void startWithSessionOpensMainAndTheSavedSplashLeadsToItsPageFirst() {
		String page = serveSplash();
		Account lin = server.store().newAccount();
		lin.nickname = "小林";
		lin.status = 2;
		Activity main = startSignedIn(lin);
		assertEquals(MainActivity.class, main.getClass());
		UserInfo info = FlyApplication.getInstance().getUserInfo();
		assertEquals(lin.accountid, info.getUserId());
		assertEquals("小林", info.getUserName());
		assertEquals(2, info.getStatus());
		// The first start saves the splash image in the background; waiting for a non-empty file
		// keeps the next launcher from starting without it.
		waitFor(() -> new File(StorageHelper.screenImagePath(main)).length() > 0);

		// The next start shows the saved image; the page it opens holds the start until it returns.
		LauncherActivity launcher = launcher();
		Intent web = tapSplash(launcher, page);
		// Even after its delay and a successful version check, the launcher starts nothing while
		// the page is open.
		advance(2000);
		waitFor(() -> launcher.versionSucceeded);
		assertNull(shadowOf(launcher).getNextStartedActivity());
		returnFrom(web, launcher);
		assertEquals(MainActivity.class, next(launcher).getClass());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void withoutSessionTheSplashPageReturnsToTheLoginScreen() {
		String page = serveSplash();
		Activity login = LoginTest.loginScreen();
		waitFor(() -> new File(StorageHelper.screenImagePath(login)).length() > 0);

		LauncherActivity launcher = launcher();
		Intent web = tapSplash(launcher, page);
		advance(2000);
		// Without a session the launcher waits only for a version response, not a successful one.
		waitFor(() -> launcher.versionResponse != null);
		returnFrom(web, launcher);
		assertEquals(LoginActivity.class, next(launcher).getClass());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void webPageLoadsItsAddressShowsProgressAndGoesBackThroughItsHistory() {
		Activity login = LoginTest.loginScreen();
		login.findViewById(R.id.login_direct).performClick();
		Activity direct = next(login);
		direct.findViewById(R.id.register_account).performClick();
		Activity registration = next(direct);
		registration.findViewById(R.id.see_privacy_agreement).performClick();
		Activity page = next(registration);

		WebView view = (WebView) page.findViewById(R.id.privacy_webView);
		ShadowWebView web = shadowOf(view);
		assertEquals(server.url("privacy"), web.getLastLoadedUrl());
		assertTrue(view.getSettings().getJavaScriptEnabled());
		View progress = page.findViewById(R.id.progressbar_container);
		// The progress bar shows from onPageStarted until onPageFinished.
		web.getWebViewClient().onPageStarted(view, server.url("privacy"), null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		web.getWebViewClient().onPageFinished(view, server.url("privacy"));
		assertEquals(View.GONE, progress.getVisibility());

		// A link followed inside the page: back returns to the first page, then leaves.
		web.pushEntryToHistory(server.url("privacy"));
		web.pushEntryToHistory(server.url("help"));
		back(page);
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertNotNull(shadowOf(page).getResultIntent());
		assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("webview_finished", false));
	}
}
