/*
 * Shows the empty home state after a failed feed load by removing the "progressing_flying"
 * fragment, showing the post button and hiding the progress layout.
 */
package com.zenvivel.fly.ui.main;

import android.view.View;

import com.zenvivel.fly.R;

class HomeEmptyRunnable implements Runnable {
    final FlyHomeCallback owner;

    HomeEmptyRunnable(FlyHomeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.removeFragment("progressing_flying");
        owner.activity.postButton.setVisibility(View.VISIBLE);
        owner.activity.findViewById(R.id.progress_layout).setVisibility(View.GONE);
    }
}
