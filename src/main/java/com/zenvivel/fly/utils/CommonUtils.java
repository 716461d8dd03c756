/*
 * Gathers stateless helpers used across the screens: debug logging under one tag, the device id
 * and its MD5 hash, soft keyboard control, code-point length checks for input, building image and
 * avatar addresses, proportional scaling, and drawing a view into a PNG. The image helpers share
 * one address format: getImageUrl strips exactly what buildImageUrl appends, so the two can be
 * chained without stacking display sizes.
 */
package com.zenvivel.fly.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.lib.app.ComponentHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Logging and small helpers shared by the screens: device id, text length and validation,
 * keyboard, and the image address scheme.
 *
 * Image addresses: an uploaded file is served at its URL, which carries its size and kind as
 * the query parameters w, h and t (t 3 is a GIF); a display size is asked for with tw and th,
 * always the last two parameters.
 * A user's avatar is served at http://host/avatar/<accountid>?t=<atype>&v=<version>.
 */
public class CommonUtils {
	private static final String TAG = "fly";

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static void log(Object message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID becomes an empty string, so callers can use the result without a null
		// check.
		return id != null ? id : "";
	}

	/** The MD5 of the id, as 32 lower-case hex digits. */
	public static String hashDeviceId(String deviceId) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(deviceId.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// For a Byte, %02x prints the unsigned 8-bit value, so -1 becomes "ff" and 10
				// becomes "0a". Sixteen digest bytes give 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// On failure the unhashed id is returned, so the result is not always 32 hex digits.
			return deviceId;
		}
	}

	public static void hideKeyboard(Activity activity) {
		hideKeyboard(activity, activity.getCurrentFocus());
	}

	public static void hideKeyboard(Activity activity, View view) {
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** The number of characters as the user sees them (a pair of surrogates counts once). */
	public static int getTextLength(String text) {
		// Counts code points, not chars: "😀a" has length 3 but counts as 2.
		return text == null ? 0 : text.codePointCount(0, text.length());
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** 6 to 16 characters, as the login screen asks. */
	public static boolean isValidPassword(String password) {
		int length = getTextLength(password);
		// Because the count is by code point, 16 emoji pass even though they take 32 chars.
		return length >= 6 && length <= 16;
	}

	/** {width, height, kind} from the address, or null when it carries no size. */
	public static int[] parseImageSize(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		try {
			Uri uri = Uri.parse(url);
			String w = uri.getQueryParameter("w");
			String h = uri.getQueryParameter("h");
			// Both w and h must be present; t alone is not enough.
			if (w == null || h == null) {
				return null;
			}
			String t = uri.getQueryParameter("t");
			// A missing t counts as kind 1. For example, "x.gif?w=200&h=100&t=3" gives {200, 100,
			// 3}. A non-numeric value throws NumberFormatException, which is caught below and
			// gives null.
			return new int[] { Integer.parseInt(w), Integer.parseInt(h), t == null ? 1 : Integer.parseInt(t) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The address of the whole image, without a display size. */
	public static String getImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		// Removes a tw/th pair that starts with either "?" or "&". For example,
		// "a.jpg?w=2&h=3&tw=100&th=50" becomes "a.jpg?w=2&h=3", and "a.jpg?tw=100&th=50" becomes
		// "a.jpg".
		return url.replaceAll("[?&]tw=\\d+&th=\\d+", "");
	}

	/** The address of the image at a display size. */
	public static String buildImageUrl(String url, int width, int height) {
		if (TextUtils.isEmpty(url)) {
			return url;
		}
		String base = getImageUrl(url);
		// Any old size is removed first, so the new pair replaces it. "a.jpg?w=2" becomes
		// "a.jpg?w=2&tw=100&th=50", and "a.jpg" becomes "a.jpg?tw=100&th=50".
		return base + (base.contains("?") ? "&" : "?") + "tw=" + width + "&th=" + height;
	}

	public static String buildAvatarUrl(int accountId, int type, String version) {
		// The configured host is joined to "avatar/" with no separator, so it must end with a
		// slash for the path to come out right.
		return "http://" + ComponentHolder.getInstance().getConfig().getHost() + "avatar/" + accountId
				+ "?t=" + type + "&v=" + version;
	}

	/** The avatar address a user carries, or the one built from the account when it has none. */
	public static String getAvatarUrl(int accountId, String avatar, String version) {
		// The built address always uses type 1.
		return TextUtils.isEmpty(avatar) ? buildAvatarUrl(accountId, 1, version) : avatar;
	}

	/** The height that keeps the proportions of width x height at the target width. */
	public static int scaleHeight(int width, int height, int targetWidth) {
		// Multiplies before dividing, in float, then rounds. For example, 400 x 300 scaled to
		// width 200 gives round(300 * 200 / 400) = 150. A zero width gives 0 instead of dividing
		// by zero.
		return width == 0 ? 0 : Math.round((float) height * targetWidth / width);
	}

	/** The width that keeps the proportions of width x height at the target height. */
	public static int scaleWidth(int width, int height, int targetHeight) {
		return height == 0 ? 0 : Math.round((float) width * targetHeight / height);
	}

	/**
	 * Draws the view into a PNG file; null when it cannot be written. A view never laid out is
	 * laid out first at the size its layout parameters give.
	 */
	public static File saveViewAsImage(View view, String dir, String name) {
		// Only a view that has zero width and has layout parameters is laid out here. The
		// parameters' width and height are taken as exact pixel sizes.
		if (view.getWidth() == 0 && view.getLayoutParams() != null) {
			view.measure(View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The result of mkdirs is not checked. If the folder cannot be made, opening the stream
		// fails and the method returns null.
		new File(dir).mkdirs();
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return file;
		} catch (Exception e) {
			log(e);
			return null;
		}
	}
}
