/*
 * Starts a looping leftward slide on the given view and makes the view visible.
 */
package com.zenvivel.fly.ui.main;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class ShakeAnimationRunnable implements Runnable {
    final MainActivity.SpreadCardHolder holder;
    final View view;

    ShakeAnimationRunnable(MainActivity.SpreadCardHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void run() {
        // The slide ends half the screen width to the left: on a 1080-pixel-wide display it moves
        // from 0 to -540 pixels.
        TranslateAnimation anim = new TranslateAnimation(0,
                -holder.activity.getResources().getDisplayMetrics().widthPixels / 2, 0, 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // It runs until cleared; each 1.3 s cycle restarts from 0.
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        anim.setDuration(1300);
        view.startAnimation(anim);
        // The view becomes visible only after the animation is attached.
        view.setVisibility(View.VISIBLE);
    }
}
