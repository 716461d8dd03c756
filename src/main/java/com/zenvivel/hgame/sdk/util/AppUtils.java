/*
 * Static helpers for the WebView SDK: a JSON map of enabled pay channels, a rounded icon bitmap
 * for shortcuts, a network label, and the choice of startup URL. resolveGameUrl and
 * saveLastClickGameId make that choice through game ids kept in the default SharedPreferences.
 */
package com.zenvivel.hgame.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Path.FillType;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.zenvivel.hgame.sdk.core.CallbackDispatcher;

public class AppUtils {
	/**
	 * Only pay_app can vary; its value comes from whether CallbackDispatcher supports
	 * "showPayView". Key order in the JSON is unspecified because a HashMap backs it.
	 */
	public static String getPayChannels() {
		Map<String, Boolean> supports = new HashMap<>();
		supports.put("alipay_sdk", true);
		supports.put("pay_weixin", false);
		supports.put("pay_app", CallbackDispatcher.getInstance().isSupported("showPayView"));
		supports.put("pay_yinlian", false);
		supports.put("pay_ipay", false);
		
		return new JSONObject(supports).toString();
	}
	
	/**
	 * 裁切圆角
	 * 
	 * @param source
	 */
	public static Bitmap createRoundedIcon(Bitmap source, int width, int height) {
		Bitmap bm = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		drawRoundedBitmap(source, canvas, new Rect(0, 0, bm.getWidth(), bm.getHeight()));
		canvas.setBitmap(null);
		return bm;
	}
	
	private static void drawRoundedBitmap(Bitmap bitmap, Canvas canvas, Rect rect) {
		final Rect rectsrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);

		canvas.drawBitmap(bitmap, rectsrc, rect, paint);

		Path path = new Path();
		// INVERSE_WINDING makes the path cover everything outside the rounded rectangle, so the
		// CLEAR draw below erases the corners and a 1-pixel border; on a 48-pixel icon the kept
		// area spans 1 to 47 with 8-pixel corner radii.
		path.setFillType(FillType.INVERSE_WINDING);

		final RectF rectF = new RectF(rect);
		rectF.inset(1, 1);
		path.addRoundRect(rectF, 8, 8, Direction.CW);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		canvas.drawPath(path, paint);
	}
	
	/**
	 * Names are compared in lower case: null gives "none", and mobile subtypes map to cell_2g,
	 * cell_3g or cell_4g. Other types and subtypes give "unknown". "HSPA+" misses the exact "hspa"
	 * test and becomes cell_4g.
	 */
	public static String getNetworkType(NetworkInfo ni) {
		String type = "none"; //none, cell_2g, cell_3g, cell_4g, wifi or unknown
		if (ni != null) {
			final String name = ni.getTypeName();
			type = "unknown";
			if (name.toLowerCase().equals("wifi")) {
				type = "wifi";
			} else if (name.toLowerCase().equals("mobile") || name.toLowerCase().equals("cellular")) {
				final String subname = ni.getSubtypeName();
				if (subname.toLowerCase().equals("gsm") || subname.toLowerCase().equals("gprs") || subname.toLowerCase().equals("edge")) {
					type = "cell_2g";
				} else if (subname.toLowerCase().startsWith("cdma") || subname.toLowerCase().equals("umts")
						|| subname.toLowerCase().equals("1xrtt") || subname.toLowerCase().equals("ehrpd")
						|| subname.toLowerCase().equals("hsupa") || subname.toLowerCase().equals("hsdpa")
						|| subname.toLowerCase().equals("hspa")) {
					type = "cell_3g";
				} else if (subname.toLowerCase().equals("lte") ||
						subname.toLowerCase().equals("umb") ||
						subname.toLowerCase().equals("hspa+")) {
					type = "cell_4g";
				}
			}
		}
		return type;
	}
	
	public static void saveLastClickGameId(Context context, int gameId) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = pref.edit();
		editor.putInt("last_click_game_id", gameId);
		editor.commit();
	}
	
	/**
	 * Null or empty input gives homeUrl, and a shortcut URL comes back unchanged. Otherwise, when
	 * the stored click id differs from the stored new game id, the new id is recorded as clicked
	 * and the stored new game URL is returned, so each new id redirects once. Example: new 7 with
	 * click 3 saves 7 and redirects; the next call sees 7 and 7 and keeps gameUrl.
	 */
	public static String resolveGameUrl(Context context, String gameUrl) {
		if (TextUtils.isEmpty(gameUrl)) {
			return SdkConfig.homeUrl;
		}

		String url = gameUrl;
		
		if (gameUrl.indexOf("&from=shortcut") > 0) {
			//符合要求的gameUrl不做进一步处理
		} else {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			int lastNewGameId  = pref.getInt("last_new_game_id", 0);
			int lastClickGameId = pref.getInt("last_click_game_id", 0);
			String lastNewGameUrl = pref.getString("last_new_game_url", gameUrl);
			
			if (lastClickGameId != lastNewGameId) {
				saveLastClickGameId(context, lastNewGameId);
				url = lastNewGameUrl;
			}
		}
		
		return url;
	}
}
