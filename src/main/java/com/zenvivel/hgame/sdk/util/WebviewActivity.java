/*
 * Shows the game page in a full-screen WebView, exposes WebAppInterface to it as AppExt, and
 * registers itself with SdkManager as the HostCallback. Through that callback, page requests
 * become Android actions: finishing, opening external URLs, building shortcuts, launching Alipay
 * and applying page config. Lifecycle, key, rotation, keyboard and network events travel the other
 * way, to the page through WebViewJsCaller. Methods share several pieces of state: pageConfig,
 * read by the back key; savedVolume, for muting while paused; the last known orientation; and a
 * message handler for delayed screen work and shortcut icons. onCreate must run first, because it
 * builds webView, webAppCallback and audioManager, which the rest relies on.
 */
package com.zenvivel.hgame.sdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;

import com.zenvivel.hgame.sdk.core.HostCallback;
import com.zenvivel.hgame.sdk.core.SdkManager;
import com.zenvivel.hgame.sdk.b.GameInfo;
import com.zenvivel.hgame.sdk.b.PageConfig;
import com.zenvivel.hgame.sdk.c.AlipayLauncher;

/**
 * This activity displays the web game in a webview.
 * 
 * 
 */
public class WebviewActivity extends Activity implements HostCallback {

	// the webview that displays the page
	WebView webView;

	// callback manager
	WebViewJsCaller webAppCallback;

	// the phone state receiver
	private BroadcastReceiver phoneStateReceiver;

	// the network receiver
	private BroadcastReceiver networkReceiver;
	/**
	 * Music volume waiting to be restored on resume; -1 means nothing is pending. onCreate stores
	 * the current volume, so the first onResume simply writes it back.
	 */
	private int savedVolume;
	private AudioManager audioManager;
	// the orientation the page was last told of
	private int orientation;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frameLayout = new FrameLayout(this);
		webView = new WebView(this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));
		frameLayout.addView(webView);
		setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		// getStringExtra yields null when args_url is absent, and the later TextUtils.isEmpty
		// check covers both null and "".
		String url = "";
		boolean hwEnable = false;
		Intent intent = getIntent();

		if(intent != null){
			url = intent.getStringExtra("args_url");
			// args_advance decides whether the window asks for hardware acceleration below.
			hwEnable = intent.getBooleanExtra("args_advance", false);
		}
		
		webView.setWebViewClient(new WebViewClientImpl(this));
		webView.setWebChromeClient(new WebChromeClientImpl(this));
		WebSettings webSetting = webView.getSettings();

		if (webSetting != null) {
			// set js enable
			webSetting.setJavaScriptEnabled(true);
			// set local storage
			webSetting.setDomStorageEnabled(true);

			// wap pages use agent
			String agent = webSetting.getUserAgentString();
			// Removing "Mobile Safari" from the default agent changes how pages detect the
			// browser. The result is also kept in the static userAgent field so icon downloads
			// send the same agent.
			agent = agent.replace("Mobile Safari", "");

			webSetting.setUserAgentString(agent);
			// userAgent is static, so the most recently created activity sets the agent that every
			// IconDownloadTask uses.
			userAgent = webSetting.getUserAgentString();

			// load first
			webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSetting.setSavePassword(true);
			webSetting.setUseWideViewPort(true);
			webSetting.setLoadWithOverviewMode(true);
		}

		// check is support hardware acceleration
		try {
			// FLAG_HARDWARE_ACCELERATED exists only from API 11. Any exception is swallowed,
			// leaving the window's default rendering.
			if (Build.VERSION.SDK_INT >= 11 && hwEnable) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
						WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}

		webAppCallback = new WebViewJsCaller(this, webView);
		// The interface is added before loadUrl, so page scripts can reach window.AppExt from the
		// first load.
		webView.addJavascriptInterface(new WebAppInterface(this, webAppCallback), "AppExt");

		// load url
		if (!TextUtils.isEmpty(url)) {
			// This is a shortcut launch marker that must appear after the first character. For
			// example, "game?id=5&from=shortcut" loads as "game?id=5" and also posts message 3 to
			// handler after 2000 ms.
			if(url.indexOf("&from=shortcut") > 0){
				url = url.replace("&from=shortcut", "");
				handler.sendEmptyMessageDelayed(3, 2000);
			}
			webView.loadUrl(url);
		}

		// process the inited state
		SdkManager.getInstance().setCallback(this);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// This baseline volume is what the first onResume restores.
		savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// This baseline lets onConfigurationChanged tell a rotation apart from a keyboard change.
		orientation = getResources().getConfiguration().orientation;

		// set the download listener
		webView.setDownloadListener(new DownloadListenerImpl(this));

		// Listen phone state
		registerPhoneStateReceiver();

		// Listen network state
		registerNetworkReceiver();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A relaunch of the running activity keeps the same WebView and bridge and only navigates
		// to the new args_url.
		if (intent != null) {
			String url = intent.getStringExtra("args_url");
			// load url
			if (webView != null) {
				webView.loadUrl(url);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// a change that keeps the orientation is the keyboard's
		boolean rotated = newConfig.orientation != orientation;
		orientation = newConfig.orientation;
		if (rotated && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// The page is told about the rotation before the reload so it can react; the reload
			// then re-lays out the content at the new size.
			webAppCallback.sendRotation("landscape");
			// reload the html content
			webView.reload();
		} else if (rotated && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			webAppCallback.sendRotation("portrait");
			// reload the html content
			webView.reload();
		} else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
			webAppCallback.sendKeyboard("on");
		} else if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
			webAppCallback.sendKeyboard("off");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the volume found at the start or muted at pause is given back, once
		if (savedVolume >= 0) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			savedVolume = -1;
		}
		if(webAppCallback != null){
			webAppCallback.sendResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Muting happens only while music plays, and the volume is saved first. If nothing is
		// playing, savedVolume stays -1 and onResume leaves the volume alone.
		if (audioManager.isMusicActive()) {
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
		if(webAppCallback != null){
			webAppCallback.sendPause();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, even when the WebView cannot go back, so it never
		// closes the activity. Other keys are reported to the page and then passed to super for
		// default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// when current page have supported this, we will
			// not execute back step working.
			if (pageConfig != null && pageConfig.overBackButton) {
				// When the page config sets overBackButton, the page only receives an event and
				// the WebView history is left untouched.
				webAppCallback.sendBackButton();
			} else {
				// back
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				}
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				webAppCallback.sendVolumeButton("up");
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				webAppCallback.sendVolumeButton("down");
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				webAppCallback.sendMenuButton();
			} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				webAppCallback.sendSearchButton();
			}
			// Volume keys reach super as well, so the system volume still changes besides the page
			// being notified.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * register phone state listener
	 */
	private void registerPhoneStateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PHONE_STATE");
		phoneStateReceiver = new PhoneStateReceiver(this);
		registerReceiver(phoneStateReceiver, filter);
	}

	/**
	 * register network change listener
	 */
	private void registerNetworkReceiver() {
		connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// The null check prevents a second registration of the network receiver; onDestroy
		// unregisters both receivers.
		if (networkReceiver == null) {
			networkReceiver = new NetworkChangeReceiver(this);
			registerReceiver(networkReceiver, filter);
		}
	}

	/**
	 * step and process the network change
	 * 
	 * @param info
	 *            wifi or 3g network
	 */
	void handleNetworkChange(NetworkInfo info) {
		// to process the network offline and online
		String networkType = getNetworkType(info);
		// getNetworkType returns "none" for missing or disconnected info and otherwise AppUtils'
		// type name, so each broadcast becomes either an offline or an online event.
		if (networkType.equals("none")) {
			webAppCallback.sendOffline();
		} else {
			webAppCallback.sendOnline(networkType);
		}
	}

	/**
	 * get networkInfo 's network type
	 * 
	 * @param info
	 * @return
	 */
	private String getNetworkType(NetworkInfo info) {
		// For example, info that is present but reports isConnected false yields "none", which
		// leads to sendOffline.
		return info != null ? (info.isConnected() ? AppUtils.getNetworkType(info) : "none") : "none";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregister the network receive
		unregisterReceiver(networkReceiver);
		unregisterReceiver(phoneStateReceiver);
	}

	/**
	 * The codes posted here are 1 for a shortcut icon result, 2 for a display change from page
	 * config, and 3 after a shortcut launch; ActivityMessageHandler handles them.
	 */
	private Handler handler = new ActivityMessageHandler(this);
	ConnectivityManager connectivityManager;
	PageConfig pageConfig;
	private static String userAgent;

	@Override
	public void onBackToApp() {
		// finish current activity
		finish();
	}

	@Override
	public void onEvent(String json, String payChannel) {
		// Only the "alipay_sdk" channel is acted on, with the JSON passed unchanged as Alipay's
		// order string; other channels are ignored here.
		if(payChannel.equals("alipay_sdk")){
			new AlipayLauncher(this).pay(json);
		}
	}

	@Override
	public void onCreateShortCut(String iconUrl,String gameUrl,String name) {
		// The icon URL, game URL and name are all required; if any is empty, the method returns
		// without a message or download.
		if(TextUtils.isEmpty(iconUrl)){
			return ;
		}
		if(TextUtils.isEmpty(gameUrl) || TextUtils.isEmpty(name)){
			return ;
		}
		// Message.obtain binds handler as the target, so sendToTarget in the task delivers the
		// bundle there. The task adds the bitmap under "bundle_download_icon" next to the name and
		// URL.
		Message msg = Message.obtain(handler,1);
		Bundle data = new Bundle();
		// SdkManager.notifyCreateShortCut reorders the page's (url, name, iconUrl) to (iconUrl,
		// url, name).
		data.putString("bundle_icon_name", name);
		data.putString("bundle_icon_url", gameUrl);
		msg.setData(data);
		new IconDownloadTask(msg, userAgent).execute(iconUrl);
	}

	/**
	 * download icon from remote server
	 * 
	 */
	class IconDownloadTask extends AsyncTask<String, Void, Void> {

		private String userAgent;
		private Message message;

		public IconDownloadTask(Message msg, String userAgent) {
			this.message = msg;
			this.userAgent = userAgent;
		}

		/**
		 * The message is sent in every case, even after a failure or a non-200 status, and then it
		 * carries no bitmap. The receiving handler must therefore tolerate a missing icon.
		 */
		protected Void doInBackground(String... urls) {
			HttpResponse response;
			DefaultHttpClient httpClient = null;
			HttpGet httpGet = null;
			// Only the first URL passed to execute is downloaded.
			String url = urls[0];

			if (this.message != null) {
				try {
					httpClient = new DefaultHttpClient();
					httpGet = new HttpGet(url);
					httpGet.setHeader("User-Agent", this.userAgent);
					// follow the re-direct
					HttpClientParams.setRedirecting(httpClient.getParams(), true);
					// get the response
					response = httpClient.execute(httpGet);

					// Any status other than 200 skips decoding, and the message goes out without
					// an icon.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// get the entity
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							// create the input stream
							InputStream inputStream = entity.getContent();

							if (inputStream != null) {
								// decode the input stream into Bitmap
								Bitmap favicon = BitmapFactory.decodeStream(inputStream, null, null);
								if (this.message != null)
									this.message.getData().putParcelable("bundle_download_icon", favicon);
							}
						}
					}
				} catch (Exception e) {
					// abort the httpget
					if (httpGet != null) {
						// Aborting the request releases the connection after a failure; the client
						// is closed in finally either way.
						httpGet.abort();
					}
				} finally {
					if (httpClient != null) {
						// close the http client
						httpClient.close();
					}
				}
			}
			// send the message
			if (this.message != null) {
				// The task runs on a background thread, but delivery goes through the activity's
				// handler.
				this.message.sendToTarget();
			}
			return null;
		}
	}

	@Override
	public void onGameInfo(GameInfo gameInfo) {
		// nothing to do
	}

	@Override
	public void onPageConfig(PageConfig config) {
		this.pageConfig = config;
		// A null config is stored as-is, which also turns off the back-button override. For
		// display "1", arg2 is 1 when the screen is portrait; for "0", it is 1 when the screen is
		// landscape; "2" leaves arg2 at 0. For example, "0" while landscape posts what=2, arg1=0,
		// arg2=1 after 2000 ms. Any other value posts nothing.
		if (this.pageConfig != null) {
			if (this.pageConfig.display.equals("1")) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 1;
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					msg.arg2 = 1;
				}
				handler.sendMessageDelayed(msg, 2000);
			} else if (this.pageConfig.display.equals("0")) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 0;
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					msg.arg2 = 1;
				}
				handler.sendMessageDelayed(msg, 2000);
			} else if (pageConfig.display.equals("2")) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 2;
				handler.sendMessageDelayed(msg, 2000);
			}
		}
	}

	@Override
	public void onGoToUrl(String url) {
		// open the url in an external viewer
		if(!TextUtils.isEmpty(url)){
			Uri uri = Uri.parse(url);  
			// ACTION_VIEW lets the system choose the app that opens the URL, so it leaves the game
			// WebView.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			startActivity(intent);
		}
	}
}
