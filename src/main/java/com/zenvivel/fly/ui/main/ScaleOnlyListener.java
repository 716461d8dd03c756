package com.zenvivel.fly.ui.main;

class ScaleOnlyListener implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener {
    final MainActivity activity;

    ScaleOnlyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
        // Like ScaleUpdateListener but without the first call.
        com.nineoldandroids.view.ViewHelper.setScaleX(activity.nextCard.view, (Float) animation.getAnimatedValue());
        com.nineoldandroids.view.ViewHelper.setScaleY(activity.nextCard.view, (Float) animation.getAnimatedValue());
    }
}
