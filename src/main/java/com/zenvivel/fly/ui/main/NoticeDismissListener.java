/*
 * Stores the notice's timestamp under "notice_lasttime" in the given preferences when the notice
 * dialog is dismissed.
 */
package com.zenvivel.fly.ui.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.zenvivel.fly.api.Models;

class NoticeDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;
    final SharedPreferences preferences;
    final Models.NoticeInfo notice;

    NoticeDismissListener(MainActivity activity, SharedPreferences preferences,
            Models.NoticeInfo notice) {
        this.activity = activity;
        this.preferences = preferences;
        this.notice = notice;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // commit writes the value synchronously, and its boolean result is not checked.
        preferences.edit().putLong("notice_lasttime",
                notice.getTimestamp()).commit();
    }
}
