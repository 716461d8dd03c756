/*
 * Runs when the shake ends and builds a blink on host.blinkView. The BlinkEndListener attached to
 * the blink starts the shake again, which closes the loop.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

class ShakeEndListener implements AnimationListener {

	final ShakeRunnable parent;
	final TranslateAnimation animation;

	ShakeEndListener(ShakeRunnable parent, TranslateAnimation animation) {
		this.parent = parent;
		this.animation = animation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		AlphaAnimation blinkAnimation = new AlphaAnimation(1, 0); 				         
		// Three repeats in reverse mode give four 300 ms passes (out, in, out, in). That is 1200
		// ms in total, and the view ends fully opaque.
		blinkAnimation.setRepeatCount(3); 
		blinkAnimation.setRepeatMode(Animation.REVERSE);
		blinkAnimation.setDuration(300); 
		blinkAnimation.setAnimationListener(new BlinkEndListener(this));
		// The blink is built every time, but it starts only while shaking is still true.
		if(parent.host.shaking) {
			parent.host.blinkView.startAnimation(blinkAnimation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
