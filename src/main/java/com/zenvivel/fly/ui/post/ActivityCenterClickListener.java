package com.zenvivel.fly.ui.post;

import android.content.Intent;
import android.view.View;

import com.zenvivel.fly.ui.activity.ActivityCenterListActivity;

/**
 * Opens the activity list screen, then pops the menu off the back stack.
 */
class ActivityCenterClickListener implements View.OnClickListener {

    final PostMenuFragment menu;

    ActivityCenterClickListener(PostMenuFragment menu){
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.startActivity(new Intent(menu.getActivity(), ActivityCenterListActivity.class));
        menu.getFragmentManager().popBackStack();
    }
}
