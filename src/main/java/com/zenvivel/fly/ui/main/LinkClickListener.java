/*
 * Opens a card's link when it is tapped, picking the target from the type given at construction:
 * type 0 goes to the in-app WebviewActivity and any other value to an ACTION_VIEW intent.
 */
package com.zenvivel.fly.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zenvivel.fly.ui.login.WebviewActivity;

class LinkClickListener implements View.OnClickListener {
    final MainActivity.SpreadCardHolder holder;
    final int type;
    final String url;

    LinkClickListener(MainActivity.SpreadCardHolder holder, int type, String url) {
        this.holder = holder;
        this.type = type;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (type == 0) {
            // open in the in-app web view
            Intent intent = new Intent(holder.activity, WebviewActivity.class);
            // The URL is passed to the web view screen as the "args_url" extra.
            intent.putExtra("args_url", url);
            holder.activity.startActivity(intent);
        } else {
            // open with an external app
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The URL is parsed as given, and in both branches the holder's activity starts the
            // intent.
            intent.setData(Uri.parse(url));
            holder.activity.startActivity(intent);
        }
    }
}
