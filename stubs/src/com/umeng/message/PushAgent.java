// Stand-in for the Umeng push SDK (not served by any registry). It has no push service behind
// it: enable() gives this device a token, and a caller delivers a notification tap with click(),
// as the push service would.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;

	private final Context context;
	private UmengNotificationClickHandler clickHandler;
	private String deviceToken;
	private boolean enabled;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	/** One agent per application (a test run starts a new application for each test). */
	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	/** Turns push on; the callback gets the device token on the main thread. */
	public void enable(final IUmengRegisterCallback callback) {
		if (deviceToken == null) {
			deviceToken = UUID.randomUUID().toString().replace("-", "");
		}
		enabled = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRegistered(deviceToken);
			}
		});
	}

	/** Turns push off; the callback is told on the main thread. */
	public void disable(final IUmengUnregisterCallback callback) {
		enabled = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onUnregistered(deviceToken);
			}
		});
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** The user taps a notification whose message carries this custom JSON. */
	public void click(String customJson) {
		if (clickHandler != null) {
			clickHandler.dealWithCustomAction(context, new UMessage(customJson));
		}
	}
}
