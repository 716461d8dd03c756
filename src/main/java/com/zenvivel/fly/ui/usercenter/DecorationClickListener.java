/*
 * Click listener for the user center's decoration entry: it hides the decoration icon inside the
 * clicked view, then opens the decoration screen.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.View;

import com.zenvivel.fly.R;
import com.zenvivel.fly.utils.ActivityNavigator;

/**
 * Opens the decoration screen and hides the clicked view's decoration icon.
 */
class DecorationClickListener implements View.OnClickListener {
    
    final UsercenterActivity activity;
    
    DecorationClickListener(UsercenterActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // The icon is looked up inside the clicked view.
        v.findViewById(R.id.decoration_icon)
                .setVisibility(View.GONE);
        // The icon is hidden before navigating, so it is already gone when the user comes back.
        ActivityNavigator.openDecoration(activity);
    }
    
}
