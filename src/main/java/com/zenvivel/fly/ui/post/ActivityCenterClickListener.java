package com.zenvivel.fly.ui.post;

import android.content.Intent;
import android.view.View;

import com.zenvivel.fly.ui.activity.ActivityCenterListActivity;

/**
 * Opens the activity list screen, then pops the menu off the back stack.
 */
class ActivityCenterClickListener implements View.OnClickListener {

    final PostMenuFragment f;

    ActivityCenterClickListener(PostMenuFragment f){
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        f.startActivity(new Intent(f.getActivity(), ActivityCenterListActivity.class));
        f.getFragmentManager().popBackStack();
    }
}
