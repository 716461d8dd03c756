package com.zenvivel.fly.ui.post;

import android.view.View;

import com.zenvivel.fly.ui.main.MainActivity;

/**
 * Click handler for the menu's root view; it closes the menu.
 */
class PostMenuCloseListener implements View.OnClickListener {

    final PostMenuFragment menu;

    PostMenuCloseListener(PostMenuFragment menu){
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // resume() is called only when the host is MainActivity.
        if (menu.getActivity() instanceof MainActivity) {
            ((MainActivity) menu.getActivity()).resume();
        }
        menu.getFragmentManager().popBackStack();
    }
}
