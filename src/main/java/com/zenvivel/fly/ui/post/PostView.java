package com.zenvivel.fly.ui.post;

import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.api.SpreadStatsResponse;

import java.util.ArrayList;

/**
 * Contract between the post screens and the object that drives them.
 */
public interface PostView {
    void onImagesSelected(ArrayList<SpreadStatsResponse.SpreadEntry> allImages, Models.Location location);

    void showDialog(android.support.v4.app.FragmentActivity dialog);

    void getPageTag();

    void showLoading();

    void resetState();

}
