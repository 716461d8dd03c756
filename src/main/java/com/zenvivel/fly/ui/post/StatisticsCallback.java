/*
 * Shows a post's spread statistics in PostStatisticsActivity. On success it rebuilds the
 * activity's map, details and graph from the response data. On error it shows the message, and
 * code -3 sends the user to login.
 */
package com.zenvivel.fly.ui.post;

import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.SpreadStatsResponse;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.ActivityNavigator;

import java.util.ArrayList;

class StatisticsCallback extends ReferrerLoader<SpreadStatsResponse> {
    StatisticsCallback(PostStatisticsActivity activity, Context context) {
        // The context is what ReferrerLoader is built with, while activity is the screen that the
        // results are drawn into.
        super(context);
        this.activity = activity;
    }

    final PostStatisticsActivity activity;

    @Override
    public void onSuccess(SpreadStatsResponse t) {
        super.onSuccess(t);
        SpreadStatsResponse.SpreadStatsData data = t.getData();

        ArrayList<SpreadStatsResponse.SpreadEntry> spreads = data.getSpreads();

        // A fresh StatisticsMap replaces the previous one on every successful load, and the details
        // and the graph are new instances each time.
        activity.map = activity.new StatisticsMap();
        activity.map.showSpreads(spreads, data.getPosition());
        activity.new StatisticsDetails().bindStatistics(data);
        activity.new StatisticsGraph().bindGraph(data.getViews());
    }

    @Override
    public void onError(Exception e, int code, String msg) {
        super.onError(e, code, msg);
        UiUtils.showToast(activity, msg);
        // The toast is shown first; code -3 then opens login and closes the statistics screen, and
        // other codes leave it open.
        if (code == -3) {
            ActivityNavigator.startLogin(activity, false);
            activity.finish();
        }
    }
}
