package com.zenvivel.fly.ui.main;

class ScaleOnlyListener implements com.c.a.ab.b_2 {
    final MainActivity activity;

    ScaleOnlyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.c.a.ab animation) {
        // Like ScaleUpdateListener but without the first call.
        com.c.c.a_2.b(activity.nextCard.view, (Float) animation.k());
        com.c.c.a_2.c(activity.nextCard.view, (Float) animation.k());
    }
}
