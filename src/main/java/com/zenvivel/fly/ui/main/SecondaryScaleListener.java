package com.zenvivel.fly.ui.main;

class SecondaryScaleListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;

    SecondaryScaleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        // Same value on currentCard, but only the two calls also used for the 0.8F start.
        com.nineoldandroids.view.ViewHelper.setScaleX(activity.currentCard.view, (Float) animation.getAnimatedValue());
        com.nineoldandroids.view.ViewHelper.setScaleY(activity.currentCard.view, (Float) animation.getAnimatedValue());
    }
}
