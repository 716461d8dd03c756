package com.zenvivel.fly.ui.post;

import android.view.View;

import com.zenvivel.fly.ui.main.MainActivity;

/**
 * Click handler for the menu's root view. f is the menu that owns it.
 */
class PostMenuCloseListener implements View.OnClickListener {

    final PostMenuFragment f;

    PostMenuCloseListener(PostMenuFragment f){
        this.f = f;
    }

    @Override
    public void onClick(View v) {
        // The extra call is made only when the host is MainActivity.
        if (f.getActivity() instanceof MainActivity) {
            ((MainActivity) f.getActivity()).resume();
        }
        f.getFragmentManager().popBackStack();
    }
}
