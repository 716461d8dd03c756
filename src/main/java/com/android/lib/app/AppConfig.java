package com.android.lib.app;

import android.content.Context;

/**
 * The application's settings for the network layer and its storage folders.
 */
public interface AppConfig {
	/** Host and port of the API server with a trailing slash, e.g. "example.org/". */
	String getHost();

	String getUserAgent();

	String getCookieDomain();

	String getImageDir(Context context);

	/** The path of a folder for files of the given kind. */
	String getDirectory(Context context, String key);
}
