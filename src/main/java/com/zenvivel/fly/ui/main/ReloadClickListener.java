/*
 * Click listener that asks the main activity to load its posts again.
 */
package com.zenvivel.fly.ui.main;

import android.view.View;

/**
 * Reloads posts on click with (false, true); RefreshRunnable passes the reverse.
 */
class ReloadClickListener implements View.OnClickListener {
    final MainActivity activity;

    ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The flags are fixed, so every tap sends the same kind of reload.
        activity.loadPosts(false, true);
    }
}
