/*
 * Finishes the second half of a fade: when the fade-out ends it puts the bitmap in the view and
 * animates alpha back to 1 over 125 ms. The listener is then cleared because the view's animator
 * keeps it, and otherwise the fade-in's end would trigger this callback again.
 */
package com.android.lib.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.widget.ImageView;

final class FadeInListener extends AnimatorListenerAdapter {

	final ImageView view;
	final Bitmap bitmap;

	FadeInListener(ImageView view, Bitmap bitmap) {

		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.setImageBitmap(bitmap);
		view.animate().alpha(1f).setDuration(125).setListener(null);
	}

}
