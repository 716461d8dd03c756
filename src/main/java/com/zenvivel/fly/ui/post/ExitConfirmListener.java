/*
 * Handles the confirm button of the dialog that confirmExit shows, running the same steps as
 * confirmExit's immediate branch: resume MainActivity, hide the keyboard, clear selectedPaths and
 * pop the back stack. Any change to one sequence needs to be mirrored in the other.
 */
package com.zenvivel.fly.ui.post;

import android.content.DialogInterface;

import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.CommonUtils;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final BasePostFragment fragment;

    ExitConfirmListener(BasePostFragment basePostFragment) {
        this.fragment = basePostFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).resume();
        }
        CommonUtils.hideKeyboard(fragment.getActivity());
        fragment.selectedPaths.clear();
        fragment.getFragmentManager().popBackStack();
    }
}
