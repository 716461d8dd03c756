package com.zenvivel.fly.ui.main;

class ScaleUpdateListener implements com.c.a.ab.b_2 {
    final MainActivity activity;

    ScaleUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.c.a.ab animation) {
        // Applies the animated value to nextCard through all three calls; nextCard must be
        // non-null while this runs.
        com.c.c.a_2.a(activity.nextCard.view, (Float) animation.k());
        com.c.c.a_2.b(activity.nextCard.view, (Float) animation.k());
        com.c.c.a_2.c(activity.nextCard.view, (Float) animation.k());
    }
}
