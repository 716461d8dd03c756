package com.zenvivel.fly.ui.b;

import android.view.View;

import com.zenvivel.fly.ui.main.HGameShareActivity;

/**
 * Dismiss handler for the share root view. After popping the back stack, it sends
 * HGameShareActivity status 1 with no platform.
 */
class BackClickListener implements View.OnClickListener {
    final BaseShareFragment owner;

    BackClickListener(BaseShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getFragmentManager().popBackStack();
        if (owner.getActivity() instanceof HGameShareActivity) {
            ((HGameShareActivity) owner.getActivity()).onShareStatus(1, null);
        }
    }
}
