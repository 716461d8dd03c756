/*
 * Animator update listener that sets the current card view's x and y scale to each frame's
 * animated value, so the card scales evenly about its pivot.
 */
package com.zenvivel.fly.ui.main;

class CurrentCardScaleListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;

    CurrentCardScaleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        // Scales currentCard by the animated value and leaves its alpha as it is.
        com.nineoldandroids.view.ViewHelper.setScaleX(activity.currentCard.view, (Float) animation.getAnimatedValue());
        // currentCard is read on every frame, so the card held at that moment is the one scaled.
        com.nineoldandroids.view.ViewHelper.setScaleY(activity.currentCard.view, (Float) animation.getAnimatedValue());
    }
}
