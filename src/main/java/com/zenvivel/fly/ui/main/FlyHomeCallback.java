/*
 * Handles the home feed reply: both onSuccess forms lead to handleHomeData, which runs the base
 * success handler, adds the guide cards on first run, updates the badge, the featured banner and
 * the game-center entry, appends the posts to the activity's list and stores its paging values.
 * When the drag layer has no cards, it builds the current card, a hidden second card and a scaled
 * next-card preview from the first two posts. It then clears the activity's loading flag and
 * removes the progress fragment two seconds later, while onError shows the server message and ends
 * in the empty state. All this work reads and writes fields of the owning MainActivity.
 */
package com.zenvivel.fly.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.android.lib.net.ApiResult;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.HomeResponse;
import com.zenvivel.fly.api.Models.ActivityFeedItem;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.utils.PreferencesHelper;

import java.util.List;

class FlyHomeCallback extends ReferrerLoader {
    final MainActivity activity;

    FlyHomeCallback(MainActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResult result) {
        handleHomeData((HomeResponse) result);
    }

    @Override
    public void onSuccess(Object data) {
        handleHomeData((HomeResponse) data);
    }

    @Override
    protected void prepare(Context context, String path) {
        super.prepare(context, path);
    }

    public void handleHomeData(HomeResponse resp) {
        // The base success handling runs before any feed data is read.
        super.onSuccess(resp);
        HomeResponse.HomeData data = resp.getData();
        List<ActivityFeedItem> posts = data.getPosts();
        // The "mask_spread" flag in the "mask" preferences records that the guide cards were
        // added, so they are added again only if that flag is unset.
        SharedPreferences prefs = PreferencesHelper.getPreferences(activity, "mask");
        boolean guidesAdded = prefs.getBoolean("mask_spread", false);
        if (!guidesAdded) {
            // first run: prepend the three guide cards once
            activity.handler.postDelayed(activity.messageLoadRunnable, 120000);
            ActivityFeedItem guideOne = new ActivityFeedItem();
            guideOne.setId(-1L);
            ActivityFeedItem guideTwo = new ActivityFeedItem();
            guideTwo.setId(-2L);
            ActivityFeedItem guideThree = new ActivityFeedItem();
            guideThree.setId(-4L);
            // Each item goes in at index 0, so the list starts guide one (-1), two (-2) and three
            // (-4), then the server posts; -3 is kept for the empty card below.
            posts.add(0, guideThree);
            posts.add(0, guideTwo);
            posts.add(0, guideOne);
            PreferencesHelper.putValue(prefs, "mask_spread", true);
        }
        activity.updateBadge(data.getCountNewComments());
        // mergePosts gets the stored list and the new posts, guide cards included, before those
        // posts are appended further down.
        activity.mergePosts(activity.posts, posts);
        HomeResponse.FeaturedInfo featured = data.getFeatured();
        View banner = activity.findViewById(R.id.edit_choice);
        // The banner is visible only when the featured flag is 1 and ads are not disabled for the
        // user; the hide branch also clears the tag and the click listener.
        if (featured.isOn == 1 && !FlyApplication.getInstance().getUserInfo().isAdDisabled()) {
            banner.setTag(featured);
            banner.setOnClickListener(activity);
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setTag(null);
            banner.setOnClickListener(null);
            banner.setVisibility(View.GONE);
        }
        View gameCenter = activity.findViewById(R.id.game_center);
        HomeResponse.GameCenterInfo gameCenterInfo = data.getGameCenter();
        // the entry is shown only when bit 2 of the platform flags is set
        if ((gameCenterInfo.getPlatform() & 2) == 2) {
            gameCenter.setTag(gameCenterInfo);
            gameCenter.setOnClickListener(activity);
            gameCenter.setVisibility(View.VISIBLE);
        } else {
            gameCenter.setTag(null);
            gameCenter.setOnClickListener(null);
            gameCenter.setVisibility(View.GONE);
        }
        // activity.posts grows here, so the size check further down counts every post the activity
        // holds, not only this reply's posts.
        activity.posts.addAll(posts);
        activity.lastVisit = data.getLastVisit();
        activity.lastNum = data.getLastNum();
        activity.lastAd = data.getLastAd();
        CommonUtils.log("data add in list size:" + posts.size() + ", all size:" + activity.posts.size());
        // A lone card with id -3 is the empty card built below when an earlier reply had fewer
        // than two posts.
        if (activity.spreadCards.size() == 1
                && activity.spreadCards.get(0).postId == -3L) {
            // drop the placeholder card
            activity.spreadCards.remove(0);
            if (activity.dragLayer.getChildCount() == 1) {
                activity.dragLayer.removeAllViews();
            }
            if (activity.nextCard != null) {
                activity.nextCard.footerView.setVisibility(View.VISIBLE);
            }
        }
        // With one post only the first card is built and the preview gets the -3 empty card; with
        // no posts no card is added and currentCard keeps its old value.
        if (activity.spreadCards.size() == 0) {
            ActivityFeedItem first = posts.size() > 0 ? posts.get(0) : null;
            ActivityFeedItem second = posts.size() > 1 ? posts.get(1) : null;
            if (first != null) {
                // The first card goes into the drag layer with index -1 and the second with index
                // 0; addSpreadCard decides what these indexes mean.
                MainActivity.SpreadCardHolder firstHolder = activity.addSpreadCard(activity.dragLayer,
                        -1, activity.spreadTypeFor(first.getId()));
                activity.spreadCards.add(firstHolder);
                firstHolder.bindPost(first, null);
                // Each post's sender must be non-null here.
                activity.bindOpenAction(activity, firstHolder.view, first.getId(),
                        first.getSender().getAccountId());
                activity.currentCard = activity.spreadCards.get(0);
            }
            // Any earlier preview holder is reset before a new one replaces it.
            if (activity.nextCard != null) {
                activity.nextCard.resetCard();
                activity.nextCard = null;
            }
            // The preview wraps the scale_card view, starts invisible and is set to 80% scale
            // below; it shows the second post or, when there is none, the -3 empty card.
            activity.nextCard = activity.new SpreadCardHolder(
                    activity.findViewById(R.id.scale_card), MainActivity.SpreadType.None);
            activity.nextCard.view.setVisibility(View.INVISIBLE);
            if (second != null) {
                MainActivity.SpreadCardHolder holder = activity.addSpreadCard(activity.dragLayer, 0,
                        activity.spreadTypeFor(second.getId()));
                holder.view.setVisibility(View.INVISIBLE);
                activity.spreadCards.add(holder);
                holder.bindPost(second, null);
                activity.nextCard.setSpreadType(activity.spreadTypeFor(second.getId()));
                activity.nextCard.bindPost(second, null);
                activity.bindOpenAction(activity, holder.view, second.getId(), second.getSender().getAccountId());
            } else {
                // placeholder card when there is no second post
                ActivityFeedItem emptyCard = new ActivityFeedItem();
                emptyCard.setId(-3L);
                activity.nextCard.bindPost(emptyCard, null);
            }
            com.nineoldandroids.view.ViewHelper.setScaleX(activity.nextCard.view, 0.8F);
            com.nineoldandroids.view.ViewHelper.setScaleY(activity.nextCard.view, 0.8F);
        }
        // With no posts at all, the post button replaces the progress layout.
        if (activity.posts.size() == 0) {
            activity.postButton.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.progress_layout).setVisibility(View.GONE);
        } else {
            activity.postButton.setVisibility(View.GONE);
            activity.findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        }
        activity.isLoading = false;
        // The "progressing_flying" fragment is removed two seconds later, whichever of the two
        // branches above ran.
        new Handler().postDelayed(new HomeProgressRunnable(this), 2000);
    }

    @Override
    public void onError(Exception e, int code, String message) {
        super.onError(e, code, message);
        UiUtils.showToast(activity, message);
        activity.isLoading = false;
        // On failure the loading flag is cleared as it is on success, and two seconds later the
        // empty state is shown, whatever posts the activity already holds.
        new Handler().postDelayed(new HomeEmptyRunnable(this), 2000);
    }
}
