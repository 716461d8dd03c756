/*
 * Animator update listener that copies each frame's animated value onto the main activity's next
 * card view as alpha and as both scale axes, so the card fades and resizes in step.
 */
package com.zenvivel.fly.ui.main;

class NextCardAlphaScaleListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;

    NextCardAlphaScaleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        // Applies the animated value to nextCard through all three calls; nextCard must be
        // non-null while this runs.
        com.nineoldandroids.view.ViewHelper.setAlpha(activity.nextCard.view, (Float) animation.getAnimatedValue());
        // Each call reads nextCard and the animated value again; the value must be a Float, or the
        // cast throws.
        com.nineoldandroids.view.ViewHelper.setScaleX(activity.nextCard.view, (Float) animation.getAnimatedValue());
        com.nineoldandroids.view.ViewHelper.setScaleY(activity.nextCard.view, (Float) animation.getAnimatedValue());
    }
}
