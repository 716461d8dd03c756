/*
 * Animator update listener that copies each frame's animated value onto the main activity's
 * current card view as alpha and as both scale axes, so the card fades and resizes in step.
 */
package com.zenvivel.fly.ui.main;

class CurrentCardAlphaScaleListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;

    CurrentCardAlphaScaleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        // Applies the animated value to currentCard through all three calls; currentCard must be
        // set.
        com.nineoldandroids.view.ViewHelper.setAlpha(activity.currentCard.view, (Float) animation.getAnimatedValue());
        // The animated value must be a Float, or this cast throws; each call reads the value again
        // from the animator.
        com.nineoldandroids.view.ViewHelper.setScaleX(activity.currentCard.view, (Float) animation.getAnimatedValue());
        com.nineoldandroids.view.ViewHelper.setScaleY(activity.currentCard.view, (Float) animation.getAnimatedValue());
    }
}
