/*
 * Dialog button handler that starts logout on the setting activity, whichever button was pressed.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.DialogInterface;

class LogoutDialogListener implements DialogInterface.OnClickListener {

    final UserSettingActivity activity;
    
    LogoutDialogListener(UserSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.logout();
    }

}
