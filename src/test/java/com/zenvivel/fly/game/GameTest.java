/*
 * Drives the game screen that the main screen's game-centre entry opens, against the local server.
 * A web view shadow records every URL loaded. The test can therefore call the page's AppExt object
 * directly and read the app's replies back as javascript:hdJsConn calls through answer. Each test
 * signs in a fresh account, opens the game and checks one area: API discovery and host buttons,
 * login, sharing, tickets, payment, shortcuts, or lifecycle, key, configuration, network and phone
 * events.
 */
package com.zenvivel.fly.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.zenvivel.fly.AppTestBase;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.ui.login.LoginActivity;
import com.zenvivel.fly.ui.main.HGameShareActivity;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.UserInfo;
import com.zenvivel.hgame.sdk.util.WebAppInterface;
import com.zenvivel.hgame.sdk.util.WebviewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.Account;
import server.Media;

/** The game SDK from the main screen: the game screen, the page's calls on window.AppExt and what answers it. */
@Config(shadows = GameTest.LoadedUrls.class)
public class GameTest extends AppTestBase {

	/** Keeps every URL a web view is told to load, javascript: ones included. */
	@Implements(WebView.class)
	public static class LoadedUrls extends ShadowWebView {
		/**
		 * Copy-on-write, so answer and waitFor can stream over it and trim it without a
		 * concurrent-modification failure when a new load arrives.
		 */
		final List<String> urls = new CopyOnWriteArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Records the URL and then passes it on, so the shadow's own getLastLoadedUrl keeps
			// working beside this list.
			urls.add(url);
			super.loadUrl(url);
		}
	}

	@Test
	public void gameCentreWithoutLinkOpensTheGamePortalOfTheServer() {
		MainActivity main = signedInMain("a@b.c");
		Activity game = openGame(main);
		// With no link configured, the game opens the server's portal path for appid 100000.
		String home = "http://" + server.host() + "home/index/appid/100000/";
		assertEquals(home, game.getIntent().getStringExtra("args_url"));
		// The first URL the web view loads is exactly the one handed over in args_url.
		assertEquals(home, urls(game).get(0));
	}

	@Test
	public void pageCallsAreAnswered() throws Exception {
		MainActivity main = signedInMain("a@b.c");
		Activity game = openGame(main);
		WebAppInterface page = page(game);

		// checkInterface answers with a JSON object of booleans keyed by API name. Payment reads
		// false there even though checkPay lists the alipay SDK.
		JSONObject apis = new JSONObject(page.checkInterface());
		assertTrue(apis.getBoolean("showLoginView") && apis.getBoolean("showShareView") && apis.getBoolean("getTicket"));
		assertTrue(apis.getBoolean("backToApp") && apis.getBoolean("createShortCut") && apis.getBoolean("goToUrl"));
		assertFalse(apis.getBoolean("showPayView"));
		JSONObject pay = new JSONObject(page.checkPay());
		assertTrue(pay.getBoolean("alipay_sdk"));
		assertFalse(pay.getBoolean("pay_app") || pay.getBoolean("pay_weixin"));

		page.gameInfo("{\"gameId\":7,\"gameName\":\"小游戏\"}");
		// display "1" leads to landscape, and overBackButton hands the back key to the page. Both
		// are checked below.
		page.pageConfig("{\"overBackButton\":true,\"display\":\"1\"}");
		// The orientation change is delayed. It has not happened after 1900 ms of main-thread time
		// and has after 2100 ms.
		advance(1900);
		assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		advance(200);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		// With overBackButton set, back reaches the page as backButton().
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:hdJsConn.backButton()", lastUrl(game));

		// goToUrl leaves the game through a VIEW intent on the given URL.
		page.goToUrl("http://example.com/more");
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://example.com/more"), browser.getData());

		// backToApp finishes the game screen.
		page.backToApp();
		assertTrue(game.isFinishing());
	}

	@Test
	public void loginForTheGameBindsTheGuestAndAnswersThePage() throws Exception {
		MainActivity main = signedInMain("");
		int guest = FlyApplication.getInstance().getUserInfo().getUserId();
		Activity game = openGame(main);
		// The login screen is started from main, not from the game screen, so main's shadow holds
		// the intent.
		page(game).showLoginView();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("guest_bind", false));

		Activity login = start(intent);
		// Set only around the click and cleared in finally, so the property cannot leak into later
		// tests.
		System.setProperty("umeng.uid", "qq-77");
		try {
			login.findViewById(R.id.login_3rd_account).performClick();
			// Blocks until the app answers the page's login through loginCallback, then parses the
			// JSON it passed.
			JSONObject answer = answer(game, "loginCallback");
			assertEquals("0", answer.getString("code"));
			assertEquals("success", answer.getString("message"));
		} finally {
			System.clearProperty("umeng.uid");
		}
		// The store is read under its lock, like every store access in this class.
		synchronized (server.store()) {
			// The third-party key QQ:qq-77 maps to the guest's id, so the guest account was bound
			// rather than a new one created.
			assertEquals(Integer.valueOf(guest), server.store().thirdParty.get("QQ:qq-77"));
		}
	}

	@Test
	public void shareForTheGameReportsSharedFailedOrCancelledAndNeedsASession() throws Exception {
		MainActivity main = signedInMain("a@b.c");
		Activity game = openGame(main);
		// The icon is served by the local server, so the share can fetch it through img_url.
		String icon = server.storeFile(Media.plainPng(64, 64, 0x3366cc), "logo.png", "image/png");
		String share = "{\"title\":\"来玩\",\"message\":\"好玩的游戏\",\"url\":\"http://example.com/g\",\"img_url\":\"" + icon + "\"}";

		// The page's title, message, url and img_url arrive as the extras title, desc, link and
		// attach.
		page(game).showShareView(share);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HGameShareActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("来玩", intent.getStringExtra("title"));
		assertEquals("好玩的游戏", intent.getStringExtra("desc"));
		assertEquals("http://example.com/g", intent.getStringExtra("link"));
		assertEquals(icon, intent.getStringExtra("attach"));
		Activity sheet = start(intent);
		// Tapping QQ answers code 0, names the platform in data.type, and closes the sheet.
		sheet.findViewById(R.id.qq).performClick();
		JSONObject shared = answer(game, "shareCallback");
		assertEquals("0", shared.getString("code"));
		assertEquals("QQ", new JSONObject(shared.getString("data")).getString("type"));
		assertTrue(sheet.isFinishing());

		page(game).showShareView(share);
		Activity unregistered = start(shadowOf(main).getNextStartedActivity());
		// Once QZONE is removed from the registered platforms, sharing there fails with code -2.
		UMServiceFactory.PLATFORMS.remove(SHARE_MEDIA.QZONE);
		unregistered.findViewById(R.id.qzone).performClick();
		// answer dropped the earlier shareCallback, so this reads only the reply to the second
		// sheet.
		JSONObject failed = answer(game, "shareCallback");
		assertEquals("-2", failed.getString("code"));
		assertEquals("fail", failed.getString("message"));

		page(game).showShareView(share);
		Activity again = start(shadowOf(main).getNextStartedActivity());
		// Closing the sheet without choosing a platform answers code -1.
		clickDismiss(again);
		JSONObject cancelled = answer(game, "shareCallback");
		assertEquals("-1", cancelled.getString("code"));
		assertEquals("cancel", cancelled.getString("message"));

		// An empty UserInfo means no session. Sharing then asks for a guest-binding login instead
		// of opening the sheet.
		FlyApplication.getInstance().setUserInfo(new UserInfo());
		page(game).showShareView(share);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("guest_bind", false));
	}

	@Test
	public void ticketComesFromTheServerForTheSessionOnly() throws Exception {
		MainActivity main = signedInMain("a@b.c");
		int me = FlyApplication.getInstance().getUserInfo().getUserId();
		Activity game = openGame(main);
		page(game).getTicket();
		// The ticket must be the one the server issued to this user, together with the server's
		// game app key.
		JSONObject ticket = answer(game, "setTicket");
		synchronized (server.store()) {
			assertEquals(server.store().tickets.get(me), ticket.getString("ticket"));
			assertEquals(server.store().gameAppKey, ticket.getString("app_key"));
		}
		assertEquals("user", ticket.getString("user_type"));

		// Cancels pending requests and empties the cookie store, so the next request carries no
		// session.
		signedOut();
		page(game).getTicket();
		// The real second gives any reply time to arrive, and advance runs whatever it posted.
		// answer already removed the first setTicket, so any match here would be a second one.
		Thread.sleep(1000);
		advance(100);
		assertFalse(urls(game).stream().anyMatch(u -> u.startsWith("javascript:hdJsConn.setTicket(")));
	}

	@Test
	public void alipayAnswersRefusedUnlessPaid() throws Exception {
		MainActivity main = signedInMain("a@b.c");
		Activity game = openGame(main);
		// Without a preset result the payment is not made. The page gets code -2 with the cancel
		// text, which is also shown as a toast.
		page(game).showPayView("partner=\"1\"&out_trade_no=\"A1\"", "alipay_sdk");
		JSONObject refused = answer(game, "payCallback");
		assertEquals("-2", refused.getString("code"));
		assertEquals("支付取消", refused.getString("data"));
		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

		// A PAID result makes the next payment succeed. It is reset in finally so later payments
		// are refused again.
		PayTask.setResult(PayTask.PAID);
		try {
			page(game).showPayView("partner=\"1\"&out_trade_no=\"A2\"", "alipay_sdk");
			JSONObject paid = answer(game, "payCallback");
			assertEquals("0", paid.getString("code"));
			assertEquals("支付成功", paid.getString("data"));
		} finally {
			PayTask.setResult(null);
		}
		// The order string reaches the pay task exactly as the page sent it.
		assertTrue(PayTask.ORDERS.contains("partner=\"1\"&out_trade_no=\"A2\""));
	}

	/**
	 * Native graphics, so the icon is really decoded and scaled and its pixels can be read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shortcutIsInstalledAndOpensTheGameFromMain() throws Exception {
		MainActivity main = signedInMain("a@b.c");
		Activity game = openGame(main);
		String icon = server.storeFile(Media.plainPng(96, 96, 0xcc3333), "icon.png", "image/png");
		String gameUrl = server.url("home/index/appid/7/");
		// Takes the game URL, the shortcut name and the icon's URL.
		page(game).createShortCut(gameUrl, "小游戏", icon);

		JSONObject created = answer(game, "createShortCutCallback");
		assertEquals("0", created.getString("code"));
		// Picks the launcher's install broadcast out of everything the app has sent.
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).findFirst().get();
		assertEquals("小游戏", broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The default of true means a missing extra fails this check, just as a wrong value would.
		assertFalse(broadcast.getBooleanExtra("duplicate", true));
		Bitmap bitmap = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		// The icon is scaled to the platform's app icon size. Its centre pixel keeps the source
		// colour at full alpha.
		int size = (int) game.getResources().getDimension(android.R.dimen.app_icon_size);
		assertEquals(size, bitmap.getWidth());
		assertEquals(0xffcc3333, bitmap.getPixel(size / 2, size / 2));
		Intent shortcut = broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals("hgame://" + gameUrl + "&from=shortcut", shortcut.getDataString());

		// Resolving the implicit intent checks that the manifest routes it to MainActivity.
		ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(shortcut, 0).activityInfo;
		assertEquals(MainActivity.class.getName(), target.name);
		// setClassName makes the intent explicit, so start can build MainActivity from it.
		Activity tapped = start(new Intent(shortcut).setClassName(target.packageName, target.name));
		Intent opened = shadowOf(tapped).getNextStartedActivity();
		// Main hands the URL to the game screen with the from marker still attached.
		assertEquals(gameUrl + "&from=shortcut", opened.getStringExtra("args_url"));
		Activity fromShortcut = start(opened);
		// The web view loads the URL without the marker. After 2000 ms the page is told it was
		// opened from a shortcut.
		assertEquals(gameUrl, urls(fromShortcut).get(0));
		advance(2000);
		assertEquals("javascript:hdJsConn.openGameFromShortCut()", lastUrl(fromShortcut));
	}

	@Test
	public void hostEventsReachThePage() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setIsMusicActive(true);
		// Music is playing at volume 6 before the game opens, so there is a level to save and
		// restore.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		MainActivity main = signedInMain("a@b.c");
		main.findViewById(R.id.game_center).performClick();
		// Built through a controller, unlike openGame, so the test can pause, resume and change
		// the configuration.
		ActivityController<WebviewActivity> controller = Robolectric.buildActivity(WebviewActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		WebviewActivity game = controller.get();
		// The first resume during setup already tells the page resume().
		assertEquals("javascript:hdJsConn.resume()", lastUrl(game));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		controller.pause();
		assertEquals("javascript:hdJsConn.pause()", lastUrl(game));
		// Pausing while music plays mutes the music stream, and resuming restores the level saved
		// at the pause.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		controller.resume();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// paused with no music, resumed with music: the volume the user set meanwhile stays
		shadowOf(audio).setIsMusicActive(false);
		controller.pause();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		shadowOf(audio).setIsMusicActive(true);
		controller.resume();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Volume and menu keys are forwarded to the page as calls.
		game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals("javascript:hdJsConn.volumeButton(\"up\")", lastUrl(game));
		game.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals("javascript:hdJsConn.menuButton()", lastUrl(game));
		Configuration landscape = new Configuration(game.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertEquals("javascript:hdJsConn.rotation(\"landscape\")", lastUrl(game));
		Configuration keyboard = new Configuration(landscape);
		// keyboardHidden NO means a hardware keyboard is exposed, and the page is told on.
		keyboard.keyboardHidden = Configuration.KEYBOARDHIDDEN_NO;
		controller.configurationChange(keyboard);
		assertEquals("javascript:hdJsConn.keyboard(\"on\")", lastUrl(game));

		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the connectivity broadcast reports offline. advance(10) lets the
		// receiver run on the main looper.
		shadowOf(cm).setActiveNetworkInfo(null);
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		advance(10);
		assertEquals("javascript:hdJsConn.offline()", lastUrl(game));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is set by reflection, and the page receives it lower-cased, so WIFI
		// arrives as wifi.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		advance(10);
		assertEquals("javascript:hdJsConn.online(\"wifi\")", lastUrl(game));

		game.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		advance(10);
		assertEquals("javascript:hdJsConn.startCallButton()", lastUrl(game));
		game.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		advance(10);
		assertEquals("javascript:hdJsConn.endCallButton()", lastUrl(game));
	}

	/** The main screen of a signed-in account (a guest when name is empty), its game-centre entry shown. */
	private static MainActivity signedInMain(String name) {
		Account account;
		synchronized (server.store()) {
			// The store is edited under its lock before the app starts asking for it.
			server.store().gamecenter.platform = 2;
			account = server.store().newAccount();
			account.name = name;
			// A guest gets an empty nickname, and a named account gets a fixed one.
			account.nickname = name.isEmpty() ? "" : "玩家";
		}
		MainActivity main = (MainActivity) startSignedIn(account);
		advance(2000);
		// A non-null tag on the entry is the signal awaited before any test clicks it.
		waitFor(() -> main.findViewById(R.id.game_center).getTag() != null);
		return main;
	}

	/** The game screen the game-centre entry opens. */
	private static Activity openGame(MainActivity main) {
		main.findViewById(R.id.game_center).performClick();
		// next waits for the started intent and builds the game screen from it.
		return next(main);
	}

	private static WebView webView(Activity game) {
		View view = game.findViewById(android.R.id.content);
		// Follows first children down from the content view. The web view has to lie on that chain
		// of first children, or the cast to ViewGroup fails.
		while (!(view instanceof WebView)) {
			view = ((ViewGroup) view).getChildAt(0);
		}
		return (WebView) view;
	}

	/** What the page reaches as window.AppExt. */
	private static WebAppInterface page(Activity game) {
		// This is the object the activity registered under the name AppExt. Calling its methods
		// here does what the page's script calls would do.
		return (WebAppInterface) shadowOf(webView(game)).getJavascriptInterface("AppExt");
	}

	private static List<String> urls(Activity game) {
		// Shadow.extract returns this class's shadow, whose list holds every load of that web
		// view.
		return ((LoadedUrls) Shadow.extract(webView(game))).urls;
	}

	private static String lastUrl(Activity game) {
		// This is Robolectric's own record of the newest load. It is not trimmed by answer.
		return shadowOf(webView(game)).getLastLoadedUrl();
	}

	/** The JSON the app next hands the page's hdJsConn.<function>(...), once it has; earlier URLs are dropped. */
	private static JSONObject answer(Activity game, String function) throws JSONException {
		String prefix = "javascript:hdJsConn." + function + "(";
		List<String> urls = urls(game);
		// Waits in real time, since most replies follow a network round trip.
		waitFor(() -> urls.stream().anyMatch(u -> u.startsWith(prefix)));
		// Takes the first match, not the last, so replies are read in the order they were sent.
		String url = urls.stream().filter(u -> u.startsWith(prefix)).findFirst().get();
		// Drops that URL and everything before it, so the next call for the same function finds
		// only a newer reply.
		urls.subList(0, urls.indexOf(url) + 1).clear();
		// The argument is a single JSON string literal. For
		// hdJsConn.setTicket("{\"ticket\":\"t\"}") the text inside the parentheses is wrapped as a
		// one-element JSON array, so the escapes are undone by parsing. Element 0 is then parsed
		// again as the object.
		return new JSONObject(new JSONArray("[" + url.substring(prefix.length(), url.length() - 1) + "]").getString(0));
	}

	/** A tap outside the share sheet's buttons. */
	private static void clickDismiss(Activity sheet) {
		// The sheet has to be a support FragmentActivity holding a fragment tagged post_share. A
		// click on that fragment's root view is what closes it.
		View root = ((android.support.v4.app.FragmentActivity) sheet).getSupportFragmentManager().findFragmentByTag("post_share").getView();
		root.performClick();
	}
}
