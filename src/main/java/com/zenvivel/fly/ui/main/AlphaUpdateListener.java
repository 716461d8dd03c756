/*
 * Copies each animation frame's value into the view's alpha through ViewHelper, so the view fades
 * as the animator runs; the animator must yield Float values for the cast to succeed.
 */
package com.zenvivel.fly.ui.main;

import android.view.View;

class AlphaUpdateListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;
    final View view;

    AlphaUpdateListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, (Float) animation.getAnimatedValue());
    }
}
