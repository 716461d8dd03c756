/*
 * Runs the main swipe screen, where posts, guide cards and an end card are stacked inside a
 * DragLayer2 and dragging the top card sideways sends a spread choice to the server and advances
 * the stack. The posts list of feed items and the spreadCards list of card holders advance
 * together, each dropping index 0 when a card settles. During a drag, currentCard and nextCard
 * drive the card scale, background alpha, overlays and labels. loadPosts fetches more from
 * post/list in the background when five posts remain, and with the loading overlay when none
 * remain. onCreate also starts location, push registration and the update and notice checks, and
 * the lifecycle methods pause, resume or release the top card's video.
 */
package com.zenvivel.fly.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.lib.app.ContentView;
import com.android.lib.image.ImageLoader.Builder;
import com.android.lib.image.ImageLoader.ImageLoadedListener;
import com.android.lib.util.MathUtils;
import com.android.lib.util.UiUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.DeviceTokenResponse;
import com.zenvivel.fly.api.DeviceTokenResponse.DeviceTokenRequest;
import com.zenvivel.fly.api.HomeResponse;
import com.zenvivel.fly.api.HomeResponse.GameCenterInfo;
import com.zenvivel.fly.api.HomeResponse.HomeRequest;
import com.zenvivel.fly.api.Models.ActivityBrief;
import com.zenvivel.fly.api.Models.ActivityFeedItem;
import com.zenvivel.fly.api.Models.AdInfo;
import com.zenvivel.fly.api.Models.Location;
import com.zenvivel.fly.api.Models.NoticeInfo;
import com.zenvivel.fly.api.Models.PostStats;
import com.zenvivel.fly.api.Models.User;
import com.zenvivel.fly.api.SpreadPostResponse;
import com.zenvivel.fly.api.SpreadPostResponse.SpreadRequest;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.ui.mask.MaskHelper;
import com.zenvivel.fly.ui.post.BasePostFragment;
import com.zenvivel.fly.ui.post.PostMenuFragment;
import com.zenvivel.fly.ui.post.PostMultiFragment;
import com.zenvivel.fly.ui.b.PostShareFragment;
import com.zenvivel.fly.update.UpdateDialogHelper;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.utils.PreferencesHelper;
import com.zenvivel.fly.utils.UserInfo;
import com.zenvivel.fly.utils.UserPrefs;
import com.zenvivel.fly.widget.FixTouchConsumeTextView;
import com.zenvivel.fly.widget.drag.DragLayer2;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
        DragLayer2.OnDragListener {

    View postButton;

    DragLayer2 dragLayer;
    /**
     * Top card under the user's finger; onDragMoved, updateCardScale and showCurrentCard expect it
     * set, and onDragSettled resets it and replaces it with spreadCards.get(0).
     */
    SpreadCardHolder currentCard;
    /**
     * Card drawn beneath the top one; during a drag it becomes visible and grows from 0.4 toward
     * 0.8 in alpha and scale, and onDragStateChanged animates its scale toward 1.
     */
    SpreadCardHolder nextCard;

    /**
     * Handler that messageLoadRunnable is removed from in onDestroy; the delayed refresh posted in
     * onCreate goes through a separate Handler instance.
     */
    Handler handler = new Handler();

    /**
     * Its alpha follows the drag distance in updateLabels, and onDragSettled animates it back to
     * 1.
     */
    private View backgroundView;
    /**
     * Left and right overlays appear one at a time, the side chosen by the sign of the drag delta;
     * both are hidden again when a drag settles.
     */
    private View leftOverlay;
    private View rightOverlay;

    private TextView leftLabel;
    private TextView rightLabel;

    /**
     * Both action buttons are hidden for the length of a drag and shown again once it settles.
     */
    private View leftActionButton;
    private View rightActionButton;

    private PushHelper pushHelper;


    /**
     * Last batch passed to mergePosts, kept unfiltered so that the next batch can be checked
     * against it by id.
     */
    private ArrayList<ActivityFeedItem> previousPosts = new ArrayList<ActivityFeedItem>();

    /**
     * Feed queue. Index 0 is the post on the top card, and index 1 is the post bound to a card
     * that onDragSettled adds when only one card is left.
     */
    ArrayList<ActivityFeedItem> posts = new ArrayList<ActivityFeedItem>();
    /**
     * Holders whose views sit in the drag layer. Index 0 is taken as the new currentCard after a
     * settle, and onDestroy resets any still held.
     */
    ArrayList<SpreadCardHolder> spreadCards = new ArrayList<SpreadCardHolder>();

    /**
     * Paging values that loadPosts sends only when they are nonzero; they start at 0, so a request
     * made before they change omits all three.
     */
    long lastVisit;
    long lastNum;
    long lastAd;

    /**
     * While true, the two swipe buttons in onClick do nothing; onCreate and loadPosts with atOnce
     * set it together with the loading overlay.
     */
    boolean isLoading;
    Runnable messageLoadRunnable = new MessageLoadRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden because the layout supplies its own top controls (profile,
        // create, share).
        getActionBar().hide();
        setBackPressEnabled(true);

        // The PushHelper constructor calls registerPush, so push registration starts as the
        // activity is created.
        pushHelper = new PushHelper(this);

        dragLayer = (DragLayer2) findViewById(R.id.drag_layer);
        // The activity receives onDragMoved, onDragStateChanged and onDragSettled from the drag
        // layer, and these drive all card feedback.
        dragLayer.setDragListener(this);
        backgroundView = findViewById(R.id.background);
        leftOverlay = findViewById(R.id.swipe_overlay_left);
        rightOverlay = findViewById(R.id.swipe_overlay_right);

        postButton = findViewById(R.id.post);
        postButton.setOnClickListener(new ReloadClickListener(MainActivity.this));

        leftLabel = (TextView) findViewById(R.id.swipe_label_left);
        // The left swipe label is filled with the user's status value in the flying_count_left
        // format string; onNewIntent refreshes it after a guest bind.
        leftLabel.setText(getString(R.string.flying_count_left,
                FlyApplication.getInstance().getUserInfo().getStatus()));
        rightLabel = (TextView) findViewById(R.id.swipe_label_right);

        findViewById(R.id.btn_create_post).setOnClickListener(this);
        findViewById(R.id.post_share).setOnClickListener(this);
        findViewById(R.id.profile).setOnClickListener(this);

        leftActionButton = findViewById(R.id.btn_repost);
        leftActionButton.setOnClickListener(this);
        rightActionButton = findViewById(R.id.btn_no_interest);
        rightActionButton.setOnClickListener(this);

        findViewById(R.id.edit_choice).setOnClickListener(this);

        // The callback is attached before start() so that location results reach LocationListener
        // from the first update; onDestroy stops the location source.
        FlyApplication.getInstance().getLocation().setCallback(new LocationListener(MainActivity.this));
        FlyApplication.getInstance().getLocation().start();

        // The loading state and the overlay fragment in loading_container are set before the first
        // fetch, which RefreshRunnable starts 2000 ms later.
        isLoading = true;
        addFragment(MainActivity.this,
                BaseActivity.LoadingFragment.class.getName(), null, "progressing_flying", R.id.loading_container);
        new Handler().postDelayed(new RefreshRunnable(MainActivity.this), 2000L);

        // Both checks read settings and profile data already held by the application's user info,
        // so neither waits for a network reply here.
        checkAppUpdate();
        checkNotice();

        // The SDK is registered and then given this activity with a GameStartListener for its
        // intent handling; onDestroy calls release on the same instance.
        SdkManager.getInstance().register();
        SdkManager.getInstance().handleIntent(this, new GameStartListener(MainActivity.this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Both extras default to false, so an intent without them changes nothing.
            boolean finishToLogin = intent.getBooleanExtra("finish_to_login", false);
            boolean fromSsoGuestBind = intent.getBooleanExtra("from_sso_guest_bind", false);
            // Push is disabled before the login screen opens and this activity finishes.
            if (finishToLogin) {
                if (pushHelper != null) {
                    pushHelper.setPushEnabled(false);
                }
                ActivityNavigator.startLogin(MainActivity.this, false);
                finish();
            }

            // After a guest bind, push is turned back on, the left label is redrawn from the
            // current status and the feed reloads with the loading overlay.
            if (fromSsoGuestBind) {
                if (pushHelper != null) {
                    pushHelper.setPushEnabled(true);
                }
                if (leftLabel != null) {
                    leftLabel.setText(getString(R.string.flying_count_left,
                            FlyApplication.getInstance().getUserInfo().getStatus()));
                }
                loadPosts(false, true);
            }
        }
    }

    @Override
    protected void onResume() {
        // Only the top card's video is resumed; other cards in the stack are left as they are.
        super.onResume();
        if (currentCard != null) {
            currentCard.resumeVideo();
        }
    }

    /**
     * Public entry that runs onResume, super call included, so code outside the lifecycle can
     * restart the top card's video.
     */
    public void resume() {
        onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the top card's video; onClick also calls this directly when the post menu opens
        // over the cards.
        if (currentCard != null) {
            currentCard.pauseVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location is stopped first; then every card that is still held, including those only in
        // spreadCards, is reset, which stops any video playback.
        FlyApplication.getInstance().getLocation().stop();
        if (currentCard != null) {
            currentCard.resetCard();
        }
        if (nextCard != null) {
            nextCard.resetCard();
        }
        for (SpreadCardHolder card : spreadCards) {
            card.resetCard();
        }
        // Drops any pending messageLoadRunnable so that it cannot run after destruction.
        handler.removeCallbacks(messageLoadRunnable);
        SdkManager.getInstance().release();
    }

    @Override
    public boolean onLongClick(View view) {
        // Long presses outside touch mode return false and are not consumed; in touch mode they
        // are consumed and the view's tag must be a SpreadCardHolder.
        if (!view.isInTouchMode()) {
            return false;
        }
        SpreadCardHolder holder = (SpreadCardHolder) view.getTag();
        View card = holder.view;
        return true;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_repost:
                // The repost and no-interest buttons only act when posts exist and no load is
                // shown; they hand the move to the drag layer in place of a finger drag.
                if (posts.size() > 0 && !isLoading) {
                    dragLayer.scrollToPrevious();
                }
                break;
            case R.id.btn_no_interest:
                if (posts.size() > 0 && !isLoading) {
                    dragLayer.scrollToNext();
                }
                break;
            case R.id.profile:
                // An empty user name counts as not logged in and leads to the login screen;
                // otherwise the user center opens with the current user's id and name.
                if (TextUtils.isEmpty(FlyApplication.getInstance().getUserInfo().getUserName())) {
                    ActivityNavigator.startLogin(MainActivity.this, true);
                } else {
                    ActivityNavigator.openUserCenter(MainActivity.this, FlyApplication.getInstance().getUserInfo().getUserId(),
                            FlyApplication.getInstance().getUserInfo().getUserName());
                }

                // Opening the profile clears the red badge that updateBadge shows.
                View iconRed = findViewById(R.id.icon_red);
                if (iconRed.getVisibility() == View.VISIBLE) {
                    iconRed.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_create_post:
                if (TextUtils.isEmpty(FlyApplication.getInstance().getUserInfo().getUserName())) {
                    ActivityNavigator.startLogin(MainActivity.this, true);
                } else {
                    // The post menu fragment goes into main_container, and onPause then pauses the
                    // top card's video behind it.
                    addFragment(MainActivity.this, PostMenuFragment.class.getName(),
                            null, "post_create_select", R.id.main_container, true);
                    onPause();
                }
                break;
            case R.id.post_share:
                // Sharing needs a top card with a nonzero post id and an attachment URL; guide and
                // end cards have no attachment and do nothing here.
                if (currentCard == null
                        || currentCard.postId == 0
                        || TextUtils.isEmpty(currentCard.attachmentUrl)) {
                    break;
                }
                Bundle args = new Bundle();
                // An ad is shared as an ad only when bit value 2 is set in its platform field,
                // e.g. platform 3 gives 3 & 2 = 2 and the ad link is shared, while platform 1
                // falls through and the post is shared.
                if (currentCard.isAd && currentCard.adInfo != null
                        && (currentCard.adInfo.platform & 2) == 2) {
                    args.putBoolean("is_ad", true);
                    args.putString("link", currentCard.adInfo.link);
                    args.putString("title", currentCard.adInfo.title);
                    args.putString("desc", currentCard.adInfo.desc);
                    args.putString("attachment", currentCard.adInfo.img);
                } else {
                    args.putBoolean("is_video", currentCard.isVideo);
                    args.putLong("post_id", currentCard.postId);
                    args.putString("content", currentCard.shareText);
                    args.putString("attachment", currentCard.attachmentUrl);
                }
                // The share fragment is added to android.R.id.content, so it covers the whole
                // content area.
                addFragment(MainActivity.this, PostShareFragment.class.getName(),
                        args, "post_share", android.R.id.content, true);
                break;
            case R.id.game_center:
                // The game center view carries its GameCenterInfo as its tag; without a tag the
                // click does nothing.
                if (view.getTag() != null) {
                    GameCenterInfo info = (GameCenterInfo) view.getTag();
                    SdkManager.getInstance().init(this, info.getLink());
                }
                break;
            case R.id.edit_choice:
                // Edit choice opens only when its view has a tag set.
                if (view.getTag() != null) {
                    startActivity(new Intent(this, EditChoiceActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both post-creation fragments are looked up by their tags on each key press; either may
        // be null.
        BasePostFragment postCreate =
                (BasePostFragment) findFragment("post_create");
        PostMultiFragment postCreateMulti =
                (PostMultiFragment) findFragment("post_create_multi");
        switch (keyCode) {
            // Back first goes to an open single post editor (it confirms exit and is told whether
            // text was typed), then to the multi editor, and only then to the default handling.
            case KeyEvent.KEYCODE_BACK:
                if (postCreate != null) {
                    postCreate.confirmExit(!TextUtils.isEmpty(postCreate.getInputText()));
                } else if (postCreateMulti != null) {
                    postCreateMulti.confirmExitIfEdited();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDragMoved(int delta, int distance) {
        // The next card becomes visible on the first move, then both cards and the labels follow
        // the current delta.
        nextCard.view.setVisibility(View.VISIBLE);
        updateCardScale(delta);
        updateLabels(delta);
    }

    @Override
    public void onDragStateChanged(int state) {
        // Any drag state change animates the next card's scale from its current value to 1 over
        // 400 ms with an overshoot.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(ViewHelper.getScaleX(nextCard.view), 1f);
        scaleAnimator.setDuration(400L);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.addUpdateListener(new NextCardAlphaScaleListener(MainActivity.this));
        scaleAnimator.start();
    }

    @Override
    public void onDragSettled(ViewGroup parent, View child,
            int direction) {
        // Direction -1, or no top card, means the drag was cancelled: both cards spring back to
        // their rest scales and no request is sent.
        if (currentCard == null || direction == -1) {
            resetCards();
        } else {
            // Direction 1 maps to op 1 and any other non-cancel direction to 0. This reads
            // currentCard's postId and spreadId before currentCard is reset and nulled below.
            requestSpread(direction == 1 ? 1 : 0,
                    currentCard.postId, currentCard.spreadId);
            // Any running view animation on the thrown card is cancelled before the view is
            // removed from the drag layer.
            if (child.getAnimation() != null) {
                child.getAnimation().cancel();
                child.clearAnimation();
            }
            parent.removeView(child);
            // The settled post and its holder leave the front of both lists together, which keeps
            // index 0 of each pointing at the next top card.
            if (posts.size() > 0) {
                posts.remove(0);
            }
            if (spreadCards.size() > 0) {
                spreadCards.remove(0).resetCard();
                dragLayer.resetScroll();
            }

            CommonUtils.log("data rest:" + posts.size() + ", spread view rest:" + spreadCards.size());

            // The old top card is reset and cleared before the next holder, if any, is promoted
            // and animated in by showCurrentCard.
            currentCard.resetCard();
            currentCard = null;

            if (spreadCards.size() > 0) {
                currentCard = spreadCards.get(0);
                showCurrentCard();
            }

            // With one card left, a new card is prepared beneath it: posts.get(1) if there are at
            // least two posts, or the -3 end card if only the top post is left.
            if (spreadCards.size() == 1) {
                if (posts.size() > 1) {
                    ActivityFeedItem nextPost = posts.get(1);
                    // addSpreadCard inserts at index 0, and a ViewGroup draws its children in
                    // index order, so the new card is drawn under the cards already there.
                    SpreadCardHolder holder = addSpreadCard(dragLayer, 0,
                            spreadTypeFor(nextPost.getId()));
                    // The new card stays invisible until a later drag shows it.
                    holder.view.setVisibility(View.INVISIBLE);
                    holder.bindPost(nextPost, null);

                    // nextCard is also returned to its rest state (scale 0.8, gone) and bound to
                    // the same post.
                    ViewHelper.setScaleX(nextCard.view, 0.8f);
                    ViewHelper.setScaleY(nextCard.view, 0.8f);
                    nextCard.view.setVisibility(View.GONE);
                    nextCard.resetCard();
                    nextCard.bindPost(nextPost, null);
                    // The card opens the post's detail for its id and the sender's account id.
                    bindOpenAction(MainActivity.this, holder.view, nextPost.getId(),
                            nextPost.getSender().getAccountId());

                    spreadCards.add(holder);
                } else if (posts.size() == 1) {
                    // -3 marks the empty card shown after the last post
                    ActivityFeedItem nextPost = new ActivityFeedItem();
                    nextPost.setId(-3L);
                    // The end card gets the same treatment as a post card, but bindOpenAction
                    // attaches no listener because its id is not positive.
                    SpreadCardHolder holder = addSpreadCard(dragLayer, 0,
                            spreadTypeFor(nextPost.getId()));
                    holder.view.setVisibility(View.INVISIBLE);
                    holder.bindPost(nextPost, null);

                    ViewHelper.setScaleX(nextCard.view, 0.8f);
                    ViewHelper.setScaleY(nextCard.view, 0.8f);
                    nextCard.view.setVisibility(View.GONE);
                    nextCard.resetCard();
                    nextCard.bindPost(nextPost, null);
                    bindOpenAction(MainActivity.this, holder.view, -3L, 0);

                    spreadCards.add(holder);
                }
            }

            // Prefetch without the overlay when exactly five posts remain; the equality test means
            // this fires once as the count passes 5, not at every lower count.
            if (posts.size() == 5) {
                CommonUtils.log("data rest ==5 request post list");
                loadPosts(false, false);
            }

            // With the queue empty, reload with the loading overlay, which also blocks the swipe
            // buttons.
            if (posts.size() == 0) {
                CommonUtils.log("data rest ==0 request post list");
                loadPosts(false, true);
            }
        }

        // Whether cancelled or completed, the screen returns to its rest state: full background,
        // hidden overlays and labels, visible buttons, which undoes what updateLabels did.
        animateViewAlpha(backgroundView, ViewHelper.getAlpha(backgroundView), 1f);

        if (leftOverlay.getVisibility() == View.VISIBLE) {
            leftOverlay.setVisibility(View.INVISIBLE);
            animateViewAlpha(leftOverlay, ViewHelper.getAlpha(leftOverlay), 0f);
        }

        if (rightOverlay.getVisibility() == View.VISIBLE) {
            rightOverlay.setVisibility(View.INVISIBLE);
            animateViewAlpha(rightOverlay, ViewHelper.getAlpha(rightOverlay), 0f);
        }
        leftLabel.setVisibility(View.INVISIBLE);
        rightLabel.setVisibility(View.INVISIBLE);
        rightActionButton.setVisibility(View.VISIBLE);
        leftActionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Scales both cards from the drag distance, measured against twice the screen width so the
     * scale changes slower than the labels in updateLabels.
     */
    private void updateCardScale(int delta) {
        final Resources res = getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        final int screenWidth = metrics.widthPixels * 2;
        // Both ratios are clamped to [0, 1] before use, so drags past the range cannot push scale
        // or alpha outside it.
        float absDelta = Math.min(Math.max(MathUtils.inverseLerpReversed(
                Math.abs(delta),
                0, screenWidth), 0.0f), 1.0f);
        float absDeltaBelow = Math.min(Math.max(MathUtils.inverseLerp(
                Math.abs(delta),
                0, screenWidth), 0.0f), 1.0f);

        // Next card alpha and scale run from 0.4 upward and are capped at 0.8, the same rest scale
        // that resetCards and onDragSettled use; e.g. a ratio of 0.25 gives 0.65, and 0.5 or more
        // gives 0.8.
        float v1 = absDeltaBelow + 0.4f;
        v1 = v1 >= 0.8f ? 0.8f : v1;
        ViewHelper.setAlpha(nextCard.view, v1);
        ViewHelper.setScaleX(nextCard.view, v1);
        ViewHelper.setScaleY(nextCard.view, v1);

        // The top card never shrinks below 0.9, so its scale stays in [0.9, 1].
        absDelta = absDelta <= 0.9f ? 0.9f : absDelta;
        ViewHelper.setScaleX(currentCard.view, absDelta);
        ViewHelper.setScaleY(currentCard.view, absDelta);
    }

    private void updateLabels(int delta) {
        final Resources res = getResources();
        final DisplayMetrics metrics = res.getDisplayMetrics();
        // Unlike updateCardScale, this measures against one screen width, so overlays and labels
        // reach their limits with half the drag.
        final int screenWidth = metrics.widthPixels;
        float absDelta = Math.min(Math.max(MathUtils.inverseLerpReversed(
                Math.abs(delta),
                0, screenWidth), 0.0f), 1.0f);
        float absDeltaBelow = Math.min(Math.max(MathUtils.inverseLerp(
                Math.abs(delta),
                0, screenWidth), 0.0f), 1.0f);

        // The background uses the reversed ratio, so it fades as the drag distance grows.
        ViewHelper.setAlpha(backgroundView, absDelta);

        // A positive delta shows the left overlay and label; zero or negative shows the right
        // ones. Each side hides the other's views.
        if (delta > 0) {
            if (leftOverlay.getVisibility() != View.VISIBLE) {
                leftOverlay.setVisibility(View.VISIBLE);
            }
            if (rightOverlay.getVisibility() == View.VISIBLE) {
                rightOverlay.setVisibility(View.INVISIBLE);
            }
            if (leftLabel.getVisibility() != View.VISIBLE) {
                leftLabel.setVisibility(View.VISIBLE);
            }

            if (rightLabel.getVisibility() == View.VISIBLE) {
                rightLabel.setVisibility(View.INVISIBLE);
            }
            ViewHelper.setAlpha(leftOverlay, absDeltaBelow);

            // Label alpha starts at 0.4 and is capped at 1, so a label is readable as soon as the
            // drag begins; e.g. a ratio of 0.3 gives 0.7.
            float v = absDeltaBelow + 0.4f;
            v = v >= 1.0f ? 1.0f : v;
            ViewHelper.setAlpha(leftLabel, v);

        } else {
            if (rightOverlay.getVisibility() != View.VISIBLE) {
                rightOverlay.setVisibility(View.VISIBLE);
            }
            if (leftOverlay.getVisibility() == View.VISIBLE) {
                leftOverlay.setVisibility(View.INVISIBLE);
            }

            if (rightLabel.getVisibility() != View.VISIBLE) {
                rightLabel.setVisibility(View.VISIBLE);
            }
            if (leftLabel.getVisibility() == View.VISIBLE) {
                leftLabel.setVisibility(View.INVISIBLE);
            }

            ViewHelper.setAlpha(rightOverlay, absDeltaBelow);
            float v = absDeltaBelow + 0.4f;
            v = v >= 1.0f ? 1.0f : v;
            ViewHelper.setAlpha(rightLabel, v);
        }

        // Action buttons are hidden during every move; onDragSettled shows them again.
        rightActionButton.setVisibility(View.INVISIBLE);
        leftActionButton.setVisibility(View.INVISIBLE);

    }

    /**
     * Springs both cards back after a cancelled drag, the top card to scale 1 and the next card to
     * 0.8, each over 400 ms with overshoot; either card may be null.
     */
    private void resetCards() {
        if (currentCard != null) {
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(ViewHelper.getScaleX(currentCard.view), 1f);
            scaleAnimator.setDuration(400L);
            scaleAnimator.setInterpolator(new OvershootInterpolator());
            scaleAnimator.addUpdateListener(new CurrentCardScaleListener(MainActivity.this));
            scaleAnimator.start();
        }

        if (nextCard != null) {
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(ViewHelper.getScaleX(nextCard.view), 0.8f);
            scaleAnimator.setDuration(400L);
            scaleAnimator.setInterpolator(new OvershootInterpolator());
            scaleAnimator.addUpdateListener(new NextCardScaleListener(MainActivity.this));
            scaleAnimator.start();
        }
    }

    private void showCurrentCard() {
        // The animation starts from the next card's current scale, and
        // CurrentCardAlphaScaleListener applies each value.
        currentCard.view.setVisibility(View.VISIBLE);
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(ViewHelper.getScaleX(nextCard.view), 1f);
        scaleAnimator.setDuration(400L);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.addUpdateListener(new CurrentCardAlphaScaleListener(MainActivity.this));
        scaleAnimator.start();
        // The spread-count mask hint is offered only for real posts; guide and end cards have ids
        // of 0 or below.
        if (currentCard.postId > 0) {
            MaskHelper.show(MaskHelper.MaskType.MAIN_ACTIVITY_SPREAD_NUM, MainActivity.this,
                    currentCard.view.findViewById(R.id.text_share_hint));
        }
    }

    /**
     * Generic 400 ms alpha tween; AlphaUpdateListener applies each value to the given view.
     */
    private void animateViewAlpha(View view, float from, float to) {
        ValueAnimator backgroundAnimator = ValueAnimator
                .ofFloat(from, to);
        backgroundAnimator.setDuration(400L);
        backgroundAnimator.addUpdateListener(new AlphaUpdateListener(MainActivity.this, view));
        backgroundAnimator.start();
    }

    SpreadCardHolder addSpreadCard(DragLayer2 container, int pos,
            SpreadType spreadType) {
        // A new holder inflates its own card layout; the caller picks the stacking position in the
        // drag layer.
        SpreadCardHolder holder = new SpreadCardHolder(MainActivity.this,
                spreadType);
        container.addView(holder.view, pos);
        return holder;
    }

    void bindOpenAction(Context context, View view, long postId, int uid) {
        // Add onClick
        view.setClickable(true);
        if (postId > 0) {
            view.setOnClickListener(new ItemClickListener(this, context, postId, uid));
        }
    }

    /**
     * ONE, TWO and THREE are the guide cards chosen by spreadTypeFor from ids -1, -2 and -4; None
     * covers real posts and the -3 end card.
     */
    enum SpreadType {
        ONE,
        TWO,
        THREE,
        None,
    }

    /**
     * Holds one card view and the data of the post bound to it. bindPost fills it, loadImage and
     * the video methods show media, and resetCard returns it to a blank state for reuse or
     * removal.
     */
    class SpreadCardHolder implements View.OnClickListener{
        final MainActivity activity = MainActivity.this;
        View view;
        TextView countText;
        TextView shareCountText;
        ImageView cardImage;
        VideoView cardVideo;
        TextView nameText;
        TextView contentText;
        View footerView;

        /**
         * Set by bindPost. The author fields, spreadId, location and attachment change only for
         * real posts, so guide and end cards keep earlier values.
         */
        long postId;
        int authorId;
        String authorName;
        String spreadId;
        String attachmentUrl;
        Location authorLocation;
        /**
         * Span placed over the nickname at the start of the content text.
         */
        ClickableSpan linkSpan = new LinkSpan(this);
        SpreadType spreadType = SpreadType.None;
        String shareText;
        boolean isAd;
        AdInfo adInfo;
        boolean isVideo;

        /**
         * AnimatorSet from the latest startScaleFade call; resetCard ends, cancels and clears it.
         */
        AnimatorSet animator;

        SpreadCardHolder(Context context, SpreadType spreadType) {
            this.spreadType = spreadType;
            view = LayoutInflater.from(context).inflate(R.layout.item_flying_card, null, false);
            // Guide-type cards are created with the footer hidden; bindPost later sets footer
            // visibility again for every kind of card.
            if (spreadType != SpreadType.None) {
                View decor = view.findViewById(R.id.card_footer);
                decor.setVisibility(View.GONE);
            }
            bindViews();
        }

        /**
         * Wraps an existing card view in place of inflating one.
         */
        SpreadCardHolder(View holder, SpreadType spreadType) {
            this.view = holder;
            this.spreadType = spreadType;
            bindViews();
        }

        void setSpreadType(SpreadType spreadType) {
            this.spreadType = spreadType;
        }

        void bindViews() {
            cardImage = (ImageView) view.findViewById(R.id.card_image);
            cardVideo = (VideoView) view.findViewById(R.id.card_video);

            contentText = (TextView) view.findViewById(R.id.post_content);
            countText = (TextView) view.findViewById(R.id.interest_comment_count);
            shareCountText = (TextView) view.findViewById(R.id.text_share_count);
            // Share count and share hint open the spread screen, and the name and position views
            // open the author's location; all four go to this holder's onClick.
            shareCountText.setOnClickListener(this);
            view.findViewById(R.id.text_share_hint).setOnClickListener(this);

            nameText = (TextView) view.findViewById(R.id.name);
            nameText.setOnClickListener(this);
            view.findViewById(R.id.position).setOnClickListener(this);

            footerView = view.findViewById(R.id.card_footer);
        }

        /**
         * Starts the left arrow's shake 2000 ms after the call; the runnable is posted on the
         * arrow view.
         */
        void startBlinkAnimation() {
            final View arrowView = view.findViewById(R.id.arrow_left);
            arrowView.postDelayed(new ShakeAnimationRunnable(SpreadCardHolder.this, arrowView), 2000L);
        }

        void startSlideAnimation() {
            final View arrowView = view.findViewById(R.id.arrow_right);
            Resources res = getResources();
            DisplayMetrics metrics = res.getDisplayMetrics();
            // Moves the right arrow from 0 to half the screen width over 1.3 s, restarting without
            // end until resetCard clears it.
            TranslateAnimation arrowAnimation = new TranslateAnimation(
                    0f,
                    metrics.widthPixels / 2, 0f, 0f);
            arrowAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            arrowAnimation.setRepeatCount(Animation.INFINITE);
            arrowAnimation.setRepeatMode(Animation.RESTART);
            arrowAnimation.setDuration(1300L);
            arrowView.startAnimation(arrowAnimation);
            arrowView.setVisibility(View.VISIBLE);
        }

        /**
         * The two large stars run offset by 1500 ms, half their 3000 ms cycle, and the six small
         * stars blink with small offsets between 0 and 200 ms.
         */
        void startStarAnimations() {

            startScaleFade(view.findViewById(R.id.star_large), 0);
            startScaleFade(view.findViewById(R.id.star_large_2), 1500);

            startAlphaBlink(view.findViewById(R.id.star_small_1), 0);
            startAlphaBlink(view.findViewById(R.id.star_small_2), 100);
            startAlphaBlink(view.findViewById(R.id.star_small_3), 200);
            startAlphaBlink(view.findViewById(R.id.star_small_4), 150);
            startAlphaBlink(view.findViewById(R.id.star_small_5), 50);
            startAlphaBlink(view.findViewById(R.id.star_small_6), 200);
        }

        /**
         * Fades a star from alpha 1 to 0 while scaling it from 0 to 3 on both axes, all three
         * repeating together every 3000 ms after the given start delay.
         */
        void startScaleFade(final View star, int delay) {
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(star, "alpha", new float[]{1f, 0f});
            anim1.setDuration(3000L);
            anim1.setRepeatCount(ValueAnimator.INFINITE);
            anim1.setRepeatMode(ValueAnimator.RESTART);

            ObjectAnimator anim2 = ObjectAnimator.ofFloat(star, "scaleX", new float[]{0f, 3f});
            anim2.setDuration(3000L);
            anim2.setRepeatCount(ValueAnimator.INFINITE);
            anim2.setRepeatMode(ValueAnimator.RESTART);

            ObjectAnimator anim3 = ObjectAnimator.ofFloat(star, "scaleY", new float[]{0f, 3f});
            anim3.setDuration(3000L);
            anim3.setRepeatCount(ValueAnimator.INFINITE);
            anim3.setRepeatMode(ValueAnimator.RESTART);

            animator = new AnimatorSet();
            animator.setDuration(3000);
            animator.playTogether(anim1, anim2, anim3);
            animator.setStartDelay(delay);
            animator.start();
            star.setVisibility(View.VISIBLE);
        }

        /**
         * Blinks a star from alpha 0 to 1 and back every 800 ms each way, repeating without end
         * after the given offset.
         */
        void startAlphaBlink(final View star, int delay) {
            AlphaAnimation anim1 = new AlphaAnimation(0f, 1f);
            anim1.setDuration(800L);
            anim1.setRepeatCount(Animation.INFINITE);
            anim1.setRepeatMode(Animation.REVERSE);
            anim1.setStartOffset(delay);
            star.startAnimation(anim1);
            star.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.position:
                case R.id.name:
                    // Uses the location stored by the last bindPost of a real post.
                    ActivityNavigator.showLocation(MainActivity.this, authorLocation.getLat(), authorLocation.getLon());
                    break;
                case R.id.text_share_hint:
                case R.id.text_share_count:
                    // Opens the spread screen for this card's post and author.
                    ActivityNavigator.openSpread(MainActivity.this, postId, authorId, false);
                    break;
            }
        }

        void bindPost(ActivityFeedItem post, final ImageLoadedListener listener) {
            postId = post.getId();
            // Positive ids are real posts; zero and negative ids go through spreadTypeFor, so -3
            // and 0 also map to None.
            if (postId > 0) {
                spreadType = SpreadType.None;
            } else {
                spreadType = spreadTypeFor(postId);
            }
            // Guide cards hide the footer, show the guide image and title, and start the animation
            // for their type; THREE swaps in the map image and the follow text in place of the
            // content.
            if (spreadType != SpreadType.None) {
                TextView title = (TextView) view.findViewById(R.id.text_title);

                footerView.setVisibility(View.INVISIBLE);
                cardImage.setImageResource(R.drawable.guidebg_pic);
                if (spreadType == SpreadType.ONE) {
                    title.setText(getResources().getString(R.string.guide_title_one));
                    contentText.setText(getResources().getString(R.string.guide_content_one));
                    startBlinkAnimation();
                } else if (spreadType == SpreadType.TWO) {
                    title.setText(getResources().getString(R.string.guide_title_two));
                    contentText.setText(getResources().getString(R.string.guide_content_two));
                    startSlideAnimation();
                } else if (spreadType == SpreadType.THREE) {
                    cardImage.setImageResource(R.drawable.guide_map);
                    title.setText(getResources().getString(R.string.guide_title_three));
                    contentText.setVisibility(View.GONE);
                    view.findViewById(R.id.text_follow).setVisibility(View.VISIBLE);
                    startStarAnimations();
                }
                title.setVisibility(View.VISIBLE);
            } else {
                View adcorner = view.findViewById(R.id.adcorner);
                adcorner.setVisibility(View.GONE);
                // The -3 end card shows only a transparent image, with footer and content hidden.
                if (postId == -3L) {
                    footerView.setVisibility(View.INVISIBLE);
                    contentText.setVisibility(View.INVISIBLE);
                    cardImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
                } else {
                    footerView.setVisibility(View.VISIBLE);
                    spreadId = post.getSpreadId();
                    User user = post.getSender();
                    // The author's account id and nickname are what openSpread and openUserCenter
                    // receive.
                    authorId = user.getAccountId();
                    authorName = user.getNickname();
                    PostStats stats = post.getStat();
                    Location author = post.getPosition();
                    authorLocation = author;
                    String attachment = post.getAttachment();
                    String video = post.getVideo();
                    attachmentUrl = attachment;
                    countText.setText(String.valueOf(stats.getCountComments()));
                    // Flag bit 0x40 (64) marks an ad; e.g. a flag of 0x41 gives 0x40 and takes the
                    // ad path.
                    if ((post.getFlag() & 0x40) == 64) {
                        isAd = true;
                        adInfo = post.getAd();

                        // Ads show a view count in place of the share count, turn off the share
                        // click targets, and open their link when the image is tapped.
                        shareCountText.setText(String.valueOf(stats.getCountViews()));
                        shareCountText.setClickable(false);
                        view.findViewById(R.id.text_share_hint).setClickable(false);
                        int isNative = post.getAd().getIsWebview();
                        String adUrl = post.getAd().getLink();
                        cardImage.setOnClickListener(new LinkClickListener(this, isNative, adUrl));
                    } else {
                        isAd = false;
                        shareCountText.setClickable(true);
                        view.findViewById(R.id.text_share_hint).setClickable(true);
                        cardImage.setOnClickListener(null);
                        cardImage.setClickable(false);
                        // Non-ad posts show non-infect plus infect counts, e.g. 3 and 5 give "8",
                        // and clear any image click left from an earlier ad binding.
                        int countInfect = stats.getCountInfects();
                        shareCountText.setText(String.valueOf(stats.getCountNonInfects() + countInfect));
                    }

                    // The name view shows the author's country and city joined by a space, not the
                    // nickname.
                    nameText.setText(author.getCountry() + " " + author.getCity());
                    contentText.setVisibility(View.VISIBLE);

                    // shareText always includes the content. The displayed text leaves it out
                    // when the post type is 2 (the text is drawn into the image).
                    shareText = user.getNickname() + " " + post.getContent();
                    // For post type 2 the display text is only the nickname; otherwise it is the
                    // nickname, a space and the content. The span covers exactly the nickname's
                    // characters.
                    SpannableString span = new SpannableString(user.getNickname() + (post.getPostType() != 2 ? " " + post.getContent() : ""));
                    span.setSpan(linkSpan, 0, user.getNickname().length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentText.setMovementMethod(FixTouchConsumeTextView.SpanClickMovementMethod.getInstance());
                    contentText.setText(span);
                    final int nicknameLength = user.getNickname().length();
                    // The listener is added only while the observer is alive; it receives the
                    // nickname length, both media URLs and the caller's image listener.
                    final ViewTreeObserver vto = contentText.getViewTreeObserver();
                    if (vto.isAlive()) {
                        vto.addOnGlobalLayoutListener(new EllipsizeLayoutListener(SpreadCardHolder.this, nicknameLength, attachment, video, listener));
                    }

                    ActivityBrief brief = post.getActivity();
                    ImageView tag = (ImageView) view.findViewById(R.id.topic_tag);
                    // A topic tag image is shown when the activity brief has a nonzero id or a
                    // non-empty tag, loaded as a 50 dp center-cropped square.
                    if (brief.getId() != 0 || !TextUtils.isEmpty(brief.getTag())) {
                        int size = UiUtils.dpToPx(50, MainActivity.this);
                        new Builder(getImageLoader())
                                .setUrl(CommonUtils.buildImageUrl(brief.getTag(), size, size))
                                .setCornerRadius(-1)
                                .setSquareSize(size)
                                .setScaleType(ImageView.ScaleType.CENTER_CROP)
                                .into(tag);
                        tag.setOnClickListener(new TopicTagClickListener(SpreadCardHolder.this, brief));
                        tag.setVisibility(View.VISIBLE);
                    } else {
                        tag.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Sizes and loads the card's image, and marks video posts. It reads the card, footer and
         * content heights, which are 0 until the views have been laid out.
         */
        void loadImage(String url, String videoUrl, ImageLoadedListener listener) {
            final Resources res = getResources();
            final DisplayMetrics metrics = res.getDisplayMetrics();
            final int screenWidth = metrics.widthPixels;
            final int margins = UiUtils.dpToPx(20, MainActivity.this);
            // Width limit is the screen minus 20 dp, e.g. 1080 px at density 3 gives 1080 - 60 =
            // 1020.
            int maxWidth = screenWidth - margins;

            View badges = view.findViewById(R.id.card_footer);
            // Height limit is the card height minus footer, content text and a 10 dp gap.
            int maxHeight = view.getHeight() - badges.getHeight() -
                    contentText.getHeight()
                    - UiUtils.dpToPx(10, MainActivity.this);

            int[] size = CommonUtils.parseImageSize(url);
            int[] fitted = fitSize(size, maxWidth, maxHeight);
            int width = 0, height = 0;
            // A null size from parseImageSize leaves width and height at 0, so the layout params
            // keep their values and the image URL is built with 0 sizes.
            if (fitted != null) {
                width = fitted[0];
                height = fitted[1];
            }
            ViewGroup.LayoutParams params = cardImage.getLayoutParams();
            if (params != null) {
                if (width != 0 && height != 0) {
                    params.width = width;
                    params.height = height;
                }
            }
            // A non-empty video URL marks the card as video and gives the video view the same
            // fitted size as the image.
            if (!TextUtils.isEmpty(videoUrl)) {
                isVideo = true;
                ViewGroup.LayoutParams videoParams = cardVideo.getLayoutParams();
                if (videoParams != null) {
                    if (width != 0 && height != 0) {
                        videoParams.width = width;
                        videoParams.height = height;
                    }
                }

            }
            // squareSize is the larger fitted side, e.g. 600x800 gives 800. It falls back to maxWidth
            // when either side is 0.
            int squareSize = height != 0 && width != 0
                    ? (height > width ? height : width) : maxWidth;


            // Nothing is loaded for an empty URL.
            if (!TextUtils.isEmpty(url)) {
                url = CommonUtils.getImageUrl(url);
                // Shape 1 is the default, 4 when there is a video, and 3 when the parsed size's
                // third value is 3; the check for 3 comes last, so it wins over 4.
                int shape = 1;
                if (!TextUtils.isEmpty(videoUrl)) {
                    shape = 4;
                }
                if (size != null) {
                    if (size[2] == 3) {
                        shape = 3;
                    }
                }
                ImageLoadCallback loadListener = null;
                // Only shapes 3 and 4 get a load listener; shape 1 passes null.
                if (shape == 3 || shape == 4) {
                    loadListener = new ImageLoadCallback(
                            SpreadCardHolder.this, shape, url, squareSize, videoUrl);
                }
                // The image is requested at the fitted size and drawn FIT_XY into the resized
                // view, showing a centered default picture until it loads.
                new Builder(getImageLoader())
                        .setUrl(CommonUtils.buildImageUrl(url, width, height))
                        .setSquareSize(squareSize)
                        .setPlaceholder(getResources().
                                getDrawable(R.drawable.com_defaultpic))
                        .setPlaceholderScaleType(ImageView.ScaleType.CENTER)
                        .setScaleType(ImageView.ScaleType.FIT_XY)
                        .setFadeIn(true)
                        .setListener(loadListener)
                        .into(cardImage);
            }
        }

        /**
         * Shows the play icon and makes a tap on the image go to VideoDownloadClickListener with
         * the video URL.
         */
        void showVideoCover(String url) {
            View play = view.findViewById(R.id.play);
            play.setVisibility(View.VISIBLE);
            cardImage.setOnClickListener(new VideoDownloadClickListener(this, play, url));
        }

        /**
         * Starts playback at once; a direct play also gets a LoopingPreparedListener, otherwise
         * the media controller is removed.
         */
        void playVideo(String url, boolean direct) {
            cardVideo.setVisibility(View.VISIBLE);
            cardVideo.setVideoPath(url);
            if (direct) {
                cardVideo.setOnPreparedListener(new LoopingPreparedListener(SpreadCardHolder.this));
            } else {
                cardVideo.setMediaController(null);
            }
            cardVideo.start();
        }

        /**
         * Shows the ad corner icon and makes a tap on the image go to ImageLoadClickListener with
         * the URL, square size and loaded image.
         */
        void showImageAd(final String url, final int squareSize, final Drawable image) {
            View adIcon = view.findViewById(R.id.adcorner);
            adIcon.setVisibility(View.VISIBLE);
            cardImage.setOnClickListener(
                    new ImageLoadClickListener(SpreadCardHolder.this, adIcon, url, squareSize, image));
        }

        /**
         * Cancels the animation and then clears it from the view; a null view is ignored.
         */
        void clearViewAnimation(View v) {
            if (v != null) {
                Animation anim = v.getAnimation();
                if (anim != null) {
                    anim.cancel();
                }
                v.clearAnimation();
            }
        }

        /**
         * Returns {width, height} bounded by the limits, or null when size is null. Each branch
         * first fits one side to its limit and then shrinks the other limit if the scaled side
         * still overflows.
         */
        int[] fitSize(int[] size, int maxWidth, int maxHeight) {
            int[] result = null;
            if (size != null) {
                result = new int[2];
                // Images taller than the limit are fitted to maxHeight first, then to maxWidth if
                // the new width is too wide.
                if (size[1] > maxHeight) {
                    int newWidth = CommonUtils.scaleWidth(size[0], size[1], maxHeight);
                    if (newWidth > maxWidth) {
                        maxHeight = CommonUtils.scaleHeight(newWidth, maxHeight, maxWidth);
                    } else {
                        maxWidth = newWidth;
                    }
                } else if (size[0] > maxWidth) {
                    int newHeight = CommonUtils.scaleHeight(size[0], size[1], maxWidth);
                    if (newHeight > maxHeight) {
                        maxWidth = CommonUtils.scaleWidth(maxWidth, newHeight, maxHeight);
                    } else {
                        maxHeight = newHeight;
                    }
                } else {
                    // Images within both limits go through the same calculation as the wider case,
                    // so they are fitted against maxWidth too.
                    int newHeight = CommonUtils.scaleHeight(size[0], size[1], maxWidth);
                    if (newHeight > maxHeight) {
                        maxWidth = CommonUtils.scaleWidth(maxWidth, newHeight, maxHeight);
                    } else {
                        maxHeight = newHeight;
                    }
                }
                result[0] = maxWidth;
                result[1] = maxHeight;
            }
            return result;
        }

        /**
         * Only a video card whose video is visible and playing is paused, and the view is hidden
         * as well; resumeVideo shows it again.
         */
        void pauseVideo() {
            if (isVideo && cardVideo != null
                    && cardVideo.getVisibility() == View.VISIBLE && cardVideo.isPlaying()) {
                cardVideo.setVisibility(View.INVISIBLE);
                cardVideo.pause();
            }
        }

        void resumeVideo() {
            // Resumes only video cards that are not already playing, showing a view that
            // pauseVideo hid.
            if (isVideo && cardVideo != null && !cardVideo.isPlaying()) {
                if (cardVideo.getVisibility() == View.INVISIBLE) {
                    cardVideo.setVisibility(View.VISIBLE);
                }
                cardVideo.start();
            }
        }

        /**
         * Returns the card to a plain image card: flags cleared, tag, cover, ad corner and play
         * icon hidden, playback stopped and the image shown again. Guide decorations are torn down
         * only when spreadType is not None.
         */
        void resetCard() {
            isAd = false;
            isVideo = false;
            view.findViewById(R.id.topic_tag).setVisibility(View.GONE);
            view.findViewById(R.id.cover_video).setVisibility(View.GONE);
            view.findViewById(R.id.adcorner).setVisibility(View.GONE);
            if (cardVideo != null && cardVideo.isPlaying()) {
                cardVideo.stopPlayback();
            }
            cardImage.setVisibility(View.VISIBLE);
            cardVideo.setVisibility(View.GONE);
            view.findViewById(R.id.play).setVisibility(View.GONE);

            // Guide teardown stops and hides the arrows, title, stars and follow text started by
            // bindPost for types ONE, TWO and THREE.
            if (spreadType != SpreadType.None) {
                View arrowLeftView = view.findViewById(R.id.arrow_left);
                View arrowRightView = view.findViewById(R.id.arrow_right);
                clearViewAnimation(arrowLeftView);
                clearViewAnimation(arrowRightView);
                arrowLeftView.setVisibility(View.GONE);
                arrowRightView.setVisibility(View.GONE);
                view.findViewById(R.id.text_title).setVisibility(View.GONE);
                View star = view.findViewById(R.id.star_large);
                clearViewAnimation(star);
                star.setVisibility(View.GONE);
                star = view.findViewById(R.id.star_large_2);
                clearViewAnimation(star);
                star.setVisibility(View.GONE);

                // Each listener on the star AnimatorSet is sent onAnimationEnd before the set is
                // cancelled and dropped.
                if (animator != null) {
                    ArrayList<com.nineoldandroids.animation.Animator.AnimatorListener> list = animator.getListeners();
                    if (list != null) {
                        for (com.nineoldandroids.animation.Animator.AnimatorListener listener : list) {
                            listener.onAnimationEnd(animator);
                        }
                    }
                    animator.cancel();
                    animator = null;
                }

                star = view.findViewById(R.id.star_small_1);
                clearViewAnimation(star);
                star.setVisibility(View.GONE);
                star = view.findViewById(R.id.star_small_2);
                clearViewAnimation(star);
                star.setVisibility(View.GONE);
                star = view.findViewById(R.id.star_small_3);
                clearViewAnimation(star);
                star.setVisibility(View.GONE);
                star = view.findViewById(R.id.star_small_4);
                clearViewAnimation(star);
                star.setVisibility(View.GONE);
                star = view.findViewById(R.id.star_small_5);
                clearViewAnimation(star);
                star.setVisibility(View.GONE);
                star = view.findViewById(R.id.star_small_6);
                clearViewAnimation(star);
                star.setVisibility(View.GONE);
                view.findViewById(R.id.text_follow).setVisibility(View.GONE);

                // After teardown the card counts as a normal card until bindPost sets a type
                // again.
                spreadType = SpreadType.None;
            }
        }
    }

    // Negative post ids mark the guide cards.
    SpreadType spreadTypeFor(final long type) {
        SpreadType spreadType = SpreadType.None;
        // -1, -2 and -4 map to the three guide types; any other id, -3 included, gives None.
        if (type == -1L) {
            spreadType = SpreadType.ONE;
        } else if (type == -2L) {
            spreadType = SpreadType.TWO;
        } else if (type == -4L) {
            spreadType = SpreadType.THREE;
        }
        return spreadType;
    }

    /**
     * The badge is hidden first and shown only for a count above 0, capped as "99+"; e.g. 7 shows
     * "7" and 150 shows "99+".
     */
    void updateBadge(final int countRed) {
        TextView badge = (TextView) findViewById(R.id.icon_red);
        badge.setVisibility(View.GONE);
        if (countRed > 0) {
            String count = countRed > 99 ? "99+" : String.valueOf(countRed);
            badge.setText(count);
            badge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops from newPosts, in place, each item whose id appeared in the previous batch, then
     * remembers the unfiltered batch. E.g. previous ids {1, 2} and new {2, 3} leave newPosts as
     * {3} and previousPosts as {2, 3}.
     */
    void mergePosts(List<ActivityFeedItem> posts,
            List<ActivityFeedItem> newPosts) {
        ArrayList<ActivityFeedItem> last = new ArrayList<ActivityFeedItem>();
        last.addAll(previousPosts);

        // previousPosts is replaced before the filtering, so it keeps every item of the new batch,
        // including the ones removed below.
        previousPosts.clear();
        previousPosts.addAll(newPosts);

        // For each old item only the first matching new item is removed, because of the break;
        // newPosts must be a list that supports Iterator.remove.
        for (ActivityFeedItem cur : last) {
            for (Iterator<ActivityFeedItem> it = newPosts.iterator(); it.hasNext(); ) {
                ActivityFeedItem newdata = it.next();
                if (cur.getId() == newdata.getId()) {
                    it.remove();
                    break;
                }
            }
        }

    }

    private void requestSpread(final int op, final long postId, final String spreadId) {
        // Only real posts are reported; guide and end cards have ids of 0 or below and send
        // nothing.
        if (postId > 0) {
            StatusCallback loader = new StatusCallback(MainActivity.this, this);
            SpreadRequest request = new SpreadRequest();
            request.setLon(FlyApplication.getInstance().getLocation().getLongitude());
            request.setLat(FlyApplication.getInstance().getLocation().getLatitude());
            request.setCity(FlyApplication.getInstance().getLocation().getCity());
            request.setCountry(FlyApplication.getInstance().getLocation().getProvince());
            // The op from onDragSettled goes into the isAdd field: 1 for direction 1, 0 for the
            // other direction.
            request.setIsAdd(op);
            request.setPostId(postId);
            request.setSpreadId(spreadId);
            loader.sendRequest("post/spread", request, SpreadPostResponse.class);
        }
    }

    /**
     * Always sends a post/list request; atOnce also sets isLoading and shows the loading overlay
     * first. The request carries the current latitude and longitude.
     */
    void loadPosts(boolean refresh, boolean atOnce) {
        if (atOnce) {
            isLoading = true;
            addFragment(MainActivity.this,
                    BaseActivity.LoadingFragment.class.getName(), null, "progressing_flying", R.id.loading_container);
        }

        // The reply is handled by FlyHomeCallback, which is given this activity.
        FlyHomeCallback loader = new FlyHomeCallback(MainActivity.this, this);
        HomeRequest request = new HomeRequest();
        request.setLat(FlyApplication.getInstance().getLocation().getLatitude());
        request.setLon(FlyApplication.getInstance().getLocation().getLongitude());

        // Each of the three is sent only when nonzero.
        if (lastVisit != 0) {
            request.setLastVisit(lastVisit);
        }

        if (lastNum != 0) {
            request.setLastNum(lastNum);
        }

        if (lastAd != 0) {
            request.setLastAd(lastAd);
        }
        // Request and response types are paired here as HomeRequest and HomeResponse.
        loader.sendRequest("post/list", request, HomeResponse.class);
    }

    private void checkAppUpdate() {
        UserInfo.Settings settings = FlyApplication.getInstance().getUserInfo().getSettings();
        // needUpdate 1 prompts for an update, and 2 prompts with exit in place of no. Any other value
        // does nothing.
        if (settings.getNeedUpdate() == 1) {
            new UpdateDialogHelper(this).showUpdatePrompt();
        } else if (settings.getNeedUpdate() == 2) {
            new UpdateDialogHelper(this).showUpdateIfNeeded(settings.getUpdateUrl(), true);
        }
    }

    /**
     * Shows the notice dialog when the profile notice has a nonzero timestamp newer than
     * notice_lasttime, which reads as 0 when never stored.
     */
    private void checkNotice() {
        NoticeInfo info = FlyApplication.getInstance().getUserInfo().getProfile();
        SharedPreferences prefs = PreferencesHelper.getPreferences(
                this, UserPrefs.getPreferencesName());
        long lastTime = prefs.getLong("notice_lasttime", 0L);
        if (info.getTimestamp() != 0 && info.getTimestamp() > lastTime) {
            showNoticeDialog(prefs);
        }
    }

    /**
     * Owns the push agent. The constructor registers at once; setPushEnabled and uploadDeviceToken
     * run later from onNewIntent and the register callback.
     */
    class PushHelper {
        PushAgent pushAgent;
        Context context;
        /**
         * The callback receives this helper so that the registration result can reach
         * uploadDeviceToken.
         */
        IUmengRegisterCallback registerCallback = new RegisterCallback(PushHelper.this);
        Handler tokenHandler = new Handler();
        PushHelper(Context context) {
            this.context = context;
            registerPush(context);
        }

        void setPushEnabled(final boolean enabled) {
            // Both enabling and disabling start with disable(); the wanted state is passed to
            // UnregisterCallback.
            pushAgent.disable(new UnregisterCallback(this, enabled));
        }

        void registerPush(Context context) {
            // The agent is fetched once and reused; onAppStart comes before enable on every
            // registration.
            if (pushAgent == null) {
                pushAgent = PushAgent.getInstance(context);
            }

            pushAgent.onAppStart();
            pushAgent.enable(registerCallback);
        }

        /**
         * Sends the push device token to user/setdevicetoken; NotifyCallback handles the reply.
         */
        void uploadDeviceToken(String token) {
            CommonUtils.log("requestSetdevicetoken token:" + token);
            NotifyCallback loader = new NotifyCallback(this, MainActivity.this);
            DeviceTokenRequest request = new DeviceTokenRequest();
            request.setDeviceToken(token);
            loader.sendRequest("user/setdevicetoken", request, DeviceTokenResponse.class);
        }
    }

    private void showNoticeDialog(SharedPreferences prefs) {
        Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialog);
        // The notice can be closed with back or by touching outside, and both paths run the
        // dismiss listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(MainActivity.this).inflate(
                R.layout.dialog_notice, null, false);
        // Width is the screen minus 35 dp; the height matches the parent.
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels - UiUtils.dpToPx(35, MainActivity.this),
                LinearLayout.LayoutParams.MATCH_PARENT));

        // The dialog window is centered on screen.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        NoticeInfo info = FlyApplication.getInstance().getUserInfo().getProfile();
        // Set title
        TextView title = (TextView) contentView.findViewById(R.id.notice_title);
        title.setText(info.getTitle());
        // Set content
        TextView message = (TextView) contentView.findViewById(R.id.notice_content);
        message.setText(info.getText());
        View actionContent = contentView.findViewById(R.id.action_content);
        // Type 2 shows the activity, spread and infection counters; type 1 hides the action row;
        // any other type leaves it as the layout sets it.
        if (info.getType() == 2) {
            actionContent.setVisibility(View.VISIBLE);
            TextView view = (TextView) actionContent.findViewById(R.id.notice_like);
            view.setText(String.valueOf(info.getCounter().getCountActivity()));
            view = (TextView) actionContent.findViewById(R.id.notice_share);
            view.setText(String.valueOf(info.getCounter().getCountSpreads()));
            view = (TextView) actionContent.findViewById(R.id.notice_comment);
            view.setText(String.valueOf(info.getCounter().getCountInfection()));
        } else if (info.getType() == 1) {
            actionContent.setVisibility(View.GONE);
        }

        // NoticeDismissListener receives the preferences and this notice when the dialog closes.
        dialog.setOnDismissListener(new NoticeDismissListener(this, prefs, info));

        dialog.show();
    }
}
