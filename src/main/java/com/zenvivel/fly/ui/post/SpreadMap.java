/*
 * Interface for a map of a post's spread: the host attaches it to a fragment activity, forwards
 * pause, resume and destroy to it, and passes spread entries with a location to showSpreads.
 */
package com.zenvivel.fly.ui.post;

import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.api.SpreadStatsResponse;

import java.util.ArrayList;

/**
 * A map of where a post spread. attach must run first; destroy ends its use.
 */
public interface SpreadMap {
    void showSpreads(ArrayList<SpreadStatsResponse.SpreadEntry> entries, Models.Location location);

    void attach(android.support.v4.app.FragmentActivity activity);

    void pause();

    void resume();

    void destroy();

}
