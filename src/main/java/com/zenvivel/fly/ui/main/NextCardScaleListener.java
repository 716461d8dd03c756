/*
 * Animator update listener that sets the next card view's x and y scale to each frame's animated
 * value, so it scales evenly about its pivot.
 */
package com.zenvivel.fly.ui.main;

class NextCardScaleListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;

    NextCardScaleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        // Like NextCardAlphaScaleListener but without the alpha.
        com.nineoldandroids.view.ViewHelper.setScaleX(activity.nextCard.view, (Float) animation.getAnimatedValue());
        // nextCard is read on every frame, so it must stay non-null for the whole animation.
        com.nineoldandroids.view.ViewHelper.setScaleY(activity.nextCard.view, (Float) animation.getAnimatedValue());
    }
}
