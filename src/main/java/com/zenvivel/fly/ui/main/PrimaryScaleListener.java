package com.zenvivel.fly.ui.main;

class PrimaryScaleListener implements com.c.a.ab.b_2 {
    final MainActivity activity;

    PrimaryScaleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.c.a.ab animation) {
        // Applies the animated value to currentCard through all three calls; currentCard must be
        // set.
        com.c.c.a_2.a(activity.currentCard.view, (Float) animation.k());
        com.c.c.a_2.b(activity.currentCard.view, (Float) animation.k());
        com.c.c.a_2.c(activity.currentCard.view, (Float) animation.k());
    }
}
