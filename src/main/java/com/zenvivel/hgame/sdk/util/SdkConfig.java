package com.zenvivel.hgame.sdk.util;

/**
 * Mutable static settings. homeUrl is what resolveGameUrl returns for an empty game URL.
 */
public class SdkConfig {
	public static boolean autoLoginEnabled = true;
	public static boolean analyticsEnabled = true;
	public static String homeUrl = "http://portal.example/home/index/appid/100000/";
	public static String newGameUrl = "http://portal.example/public/newgame";
}
