package com.zenvivel.fly.ui.main;

class SecondaryScaleListener implements com.c.a.ab.b_2 {
    final MainActivity activity;

    SecondaryScaleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.c.a.ab animation) {
        // Same value on currentCard, but only the two calls also used for the 0.8F start.
        com.c.c.a_2.b(activity.currentCard.view, (Float) animation.k());
        com.c.c.a_2.c(activity.currentCard.view, (Float) animation.k());
    }
}
