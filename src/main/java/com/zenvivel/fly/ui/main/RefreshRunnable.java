/*
 * Reloads the home posts by calling loadPosts on the activity with true and false.
 */
package com.zenvivel.fly.ui.main;

class RefreshRunnable implements Runnable {
    final MainActivity activity;

    RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadPosts(true, false);
    }
}
