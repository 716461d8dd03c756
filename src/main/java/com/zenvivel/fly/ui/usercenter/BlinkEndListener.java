/*
 * Runs when the blink ends and restarts the shake held by the ShakeEndListener. Shake and blink
 * therefore alternate until host.shaking becomes false.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class BlinkEndListener implements AnimationListener {

	final ShakeEndListener parent;

	BlinkEndListener(ShakeEndListener parent) {
		this.parent = parent;
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Clearing host.shaking stops the cycle here at the next blink end.
		if(parent.parent.host.shaking) {
			parent.parent.host.shakeView.startAnimation(parent.animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
