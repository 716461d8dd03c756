/*
 * Shows the badge and starts the shake-and-blink cycle. The CycleInterpolator of 7 swings the 5 px
 * translation back and forth seven times within 1000 ms, between -5 and +5 px.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

class ShakeRunnable implements Runnable {

	final UsercenterActivity.BlinkState host;

	ShakeRunnable(UsercenterActivity.BlinkState host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.badge.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(0.0f, 5.0f, 0.0f, 0.0f);
		animation.setInterpolator(new CycleInterpolator(7f));
		animation.setDuration(1000);
		animation.setAnimationListener(new ShakeEndListener(this, animation));
		host.shakeView.startAnimation(animation);
		// The end listeners read this flag only after the 1000 ms shake ends, so setting it after
		// the start is early enough.
		host.shaking = true;
	}

}
