/*
 * Small UI helpers: converting dp to pixels, checking the API level, and showing a short toast
 * centered on screen.
 */
package com.android.lib.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class UiUtils {

	public static int dpToPx(float dp, Context context) {
		return dpToPx(dp, context.getResources());
	}

	public static int dpToPx(float dp, Resources resources) {
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
		// The cast truncates: 10.3 dp at density 1.5 gives 15.45, returned as 15.
		return (int) px;
	}

	public static boolean isHoneycombMr1Plus() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean isHoneycombPlus() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, null);
	}

	// 提示信息显示的方法
	public static void showToast(Context context, String msg, View view) {
		// A null context shows nothing; a non-null view replaces the toast's default text view.
		if(context != null){
			Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			// 使Toast在中央显示
			toast.setGravity(Gravity.CENTER, 0, 0);
			if(view != null){
				toast.setView(view);
			}
			toast.show();
		}
    }

} // end UiUtils
