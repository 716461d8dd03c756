package com.zenvivel.fly;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.android.lib.app.AppConfig;
import com.android.lib.app.ComponentHolder;
import com.android.lib.util.StorageUtils;

import java.io.File;

/**
 * The app's settings: the API server, the web pages it serves and the folders files go to.
 *
 * The server's host and port come from the "fly.host" system property when it is set, else
 * from the api_host setting in res/values/settings.xml.
 */
public class StorageHelper implements AppConfig {

	/** Keys of the sign-in and share services; this build has none. */
	public static String qqAppId = "";
	public static String qqAppKey = "";
	public static String wxAppId = "";
	public static String wxAppSecret = "";

	/** Pages on the API server; the forward link takes a post id. */
	public static String helpUrl;
	public static String privacyUrl;
	public static String forwardUrlFormat;

	private final String host;

	public StorageHelper() {
		Context context = ComponentHolder.getInstance().getContext();
		host = System.getProperty("fly.host", context.getString(R.string.api_host));
		helpUrl = "http://" + host + "help";
		privacyUrl = "http://" + host + "privacy";
		forwardUrlFormat = "http://" + host + "post/%d";
		com.zenvivel.hgame.sdk.util.SdkConfig.homeUrl = "http://" + host + "home/index/appid/100000/";
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public String getUserAgent() {
		return "fly Android/" + Build.VERSION.RELEASE;
	}

	@Override
	public String getCookieDomain() {
		return host.split("[:/]")[0];
	}

	@Override
	public String getImageDir(Context context) {
		return cacheDirPath(context) + "images";
	}

	@Override
	public String getDirectory(Context context, String key) {
		return cacheDirPath(context) + key;
	}

	/** The cache folder, ending with a separator. */
	public static String cacheDirPath(Context context) {
		return StorageUtils.getDiskCacheDir(context);
	}

	/** A folder of the shared camera pictures, made if missing. */
	public static File dcimSubdir(Context context, String name) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
		dir.mkdirs();
		return dir;
	}

	/** The splash image saved from the server's loading info. */
	public static String screenImagePath(Context context) {
		return context.getFilesDir() + File.separator + "screen_img";
	}
}
