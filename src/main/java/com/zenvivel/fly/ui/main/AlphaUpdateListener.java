package com.zenvivel.fly.ui.main;

import android.view.View;

class AlphaUpdateListener implements com.c.a.ab.b_2 {
    final MainActivity activity;
    final View view;

    AlphaUpdateListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void a(com.c.a.ab animation) {
        // Applies the value to the view passed in, not to a card.
        com.c.c.a_2.a(view, (Float) animation.k());
    }
}
