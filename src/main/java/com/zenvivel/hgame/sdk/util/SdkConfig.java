package com.zenvivel.hgame.sdk.util;

/**
 * Mutable static settings. homeUrl is what resolveGameUrl returns for an empty game URL. The
 * server's host and port come from the "fly.host" system property, as the app's API host does; the
 * app sets homeUrl from its own host setting when it starts (StorageHelper).
 */
public class SdkConfig {
	public static boolean autoLoginEnabled = true;
	public static boolean analyticsEnabled = true;
	public static String homeUrl = "http://" + System.getProperty("fly.host", "localhost:8080/") + "home/index/appid/100000/";
	public static String newGameUrl = "http://" + System.getProperty("fly.host", "localhost:8080/") + "public/newgame";
}
