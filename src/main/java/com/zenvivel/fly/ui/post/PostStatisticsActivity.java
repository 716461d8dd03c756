/*
 * Shows spread statistics for one post: onCreate reads the post id, account id and push flag from
 * the intent and posts the id to post/statistics, and StatisticsCallback handles the response.
 * Each inner helper fills one part of the layout from the response: StatisticsMap wraps a
 * BaiduMapPresenter for the spread map, StatisticsGraph feeds view counts to the GraphView, and
 * StatisticsDetails fills the text, icon row, clickable spreader names and avatar rows. Once set,
 * the map receives the activity's pause, resume and destroy calls, and leaving a screen that was
 * opened from a push notification restarts MainActivity.
 */
package com.zenvivel.fly.ui.post;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.app.ContentView;
import com.android.lib.image.ImageLoader;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.api.SpreadStatsResponse;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.widget.FixTouchConsumeTextView;
import com.zenvivel.fly.widget.GraphView;
import com.zenvivel.fly.widget.Portrait;

import java.util.ArrayList;

@ContentView(value = R.layout.activity_poststatistics)
public class PostStatisticsActivity extends BaseActivity {

    private long postId;
    private int accountId;
    /**
     * Read once in onCreate; decides whether leaving restarts MainActivity.
     */
    private boolean fromPush;
    /**
     * Null until a StatisticsMap is assigned; each lifecycle override checks it before forwarding.
     */
    StatisticsMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getActionBar().setTitle(getString(R.string.statistics_title));

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras read as -1, and the request is still sent with that post id.
            postId = intent.getLongExtra("postid", -1);
            accountId = intent.getIntExtra("accountid", -1);
            fromPush = intent.getBooleanExtra("from_push", false);
            loadStatistics(postId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The detail item is added only when the screen was opened from the user center or a push,
        // and both flags are read from the intent here.
        if(getIntent() != null) {
            boolean fromUserCenter = getIntent().getBooleanExtra("from_usercenter", false);
            boolean fromPush = getIntent().getBooleanExtra("from_push",false);
            if(fromUserCenter || fromPush){
                MenuItem item = menu.add(0, R.id.vid_actionbar_item, 1, "查看详细");
                MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.vid_actionbar_item: {
                // These extras are named post_id and account_id, while this screen reads postid
                // and accountid.
                Intent intent = new Intent(this, PostDetailActivity.class);
                intent.putExtra("post_id", postId);
                intent.putExtra("account_id", accountId);
                startActivity(intent);
                break;
            }
        }
        // The case does not return true, so super still sees the item.
        return super.onOptionsItemSelected(item);
    }

    private void loadStatistics(long postId) {
        // The response is parsed as SpreadStatsResponse and passed to StatisticsCallback, which
        // gets this activity for both constructor arguments.
        ReferrerLoader<SpreadStatsResponse> callback = new StatisticsCallback(this, this);
        SpreadStatsResponse.PostIdRequest request = new SpreadStatsResponse.PostIdRequest();
        request.setPostId(postId);
        callback.sendRequest("post/statistics", request, SpreadStatsResponse.class);
    }

    /**
     * Constructing this shows the map from this Activity's layout. Its pause, resume and destroy
     * go to the map's own, which pause, resume and tear down the MapView.
     */
    class StatisticsMap {

        SpreadMap presenter = null;

        StatisticsMap() {
            presenter = new BaiduMapPresenter();
            // attach hides the vid_postmap frame and takes the map, so it must precede
            // showSpreads.
            presenter.attach(PostStatisticsActivity.this);
        }

        void showSpreads(ArrayList<SpreadStatsResponse.SpreadEntry> spreadEntries, Models.Location location) {
            if (presenter != null) {
                presenter.showSpreads(spreadEntries, location);
            }
        }

        void pause() {
            if (presenter != null) {
                presenter.pause();
            }
        }

        void resume() {
            if (presenter != null) {
                presenter.resume();
            }
        }

        void destroy() {
            if (presenter != null) {
                presenter.destroy();
            }
        }
    }

    /**
     * Converts view counts into GraphView data. Each entry's position, counted from 1, is its x
     * and its count is its y. The vertical axis gets three tags scaled to the highest count, and
     * the horizontal axis gets fixed tags.
     */
    class StatisticsGraph {

        void bindGraph(ArrayList<SpreadStatsResponse.ViewInfo> entries) {
            ArrayList<Integer> xlist = new ArrayList<>();
            ArrayList<Integer> ylist = new ArrayList<>();
            // vid_statistics_grapview must be a GraphView in this layout.
            GraphView graphView = (GraphView) findViewById(R.id.vid_statistics_grapview);

            int max = 0;

            for (int i = 0;i < entries.size();i++) {
                SpreadStatsResponse.ViewInfo viewInfo = entries.get(i);
                // An empty list leaves max at 0, which gives an axis top of 10 below.
                if (max <= viewInfo.getCountViews()) {
                    max = viewInfo.getCountViews();
                }
                xlist.add(i + 1);
                ylist.add(viewInfo.getCountViews());
            }

            int tens = 1;

            // Axis top: the smallest multiple of ten above the highest count.
            while ((max / (tens * 10)) != 0) {
                tens++;
            }

            // The tags are 0, half the top, and the top. Max 37 walks tens from 1 to 4, giving 0,
            // 20 and 40; max 40 walks to 5, giving 0, 25 and 50.
            ArrayList<String> verticalTags = new ArrayList<>();
            verticalTags.add(String.valueOf(0));
            verticalTags.add(String.valueOf((tens * 10) / 2));
            verticalTags.add(String.valueOf((tens * 10)));

            ArrayList<String> horizontalTags = new ArrayList<>();
            // Always 23 tags, 0 through 22, whatever the number of entries.
            for (int j = 0;j <= 22;j++) {
                horizontalTags.add(String.valueOf(j));
            }

            graphView.setData(horizontalTags, verticalTags, xlist, ylist);
        }
    }

    /**
     * Fills the detail section from a SpreadStatsData: the infected percentage as text and as a
     * row of ten person icons, the counts, the fastest spread place, the air level, the top
     * spreaders as clickable names, and avatar rows for users who shared or saved the post.
     */
    class StatisticsDetails {

        void bindStatistics(SpreadStatsResponse.SpreadStatsData data) {

            TextView txv_percentage = (TextView) findViewById(R.id.vid_statistics_detial_percentage);
            Models.PostStats postStats = data.getStat();
            int total = postStats.getCountInfects() + postStats.getCountNonInfects();
            // The percentage is rounded down, so 3 infected and 4 not gives 300 / 7 = 42. A zero
            // total gives 0 instead of dividing by zero.
            int percentage = total == 0 ? 0 : postStats.getCountInfects() * 100 / total;
            txv_percentage.setText(((postStats.getCountInfects() + postStats.getCountNonInfects()) == 0 ? String.valueOf(0) : percentage + "") + "%");

            ViewGroup iconsContainer = (ViewGroup) findViewById(R.id.vid_statistics_detial_icons);
            // The container needs at least ten ImageView children. Each full ten percent colours
            // one icon from the left, so 42% colours four and greys six, and 100% colours all ten.
            for (int i = 0;i < 10;i++) {
                ImageView icon = (ImageView) iconsContainer.getChildAt(i);
                if (i < percentage / 10) {
                    icon.setImageResource(R.drawable.com_icon_people);
                } else {
                    icon.setImageResource(R.drawable.com_icon_people_gray);
                }
            }

            TextView txv_total = (TextView) findViewById(R.id.vid_statistics_detial_total);
            txv_total.setText(getResources().getString(R.string.statistics_total, String.valueOf(postStats.getCountInfects() + postStats.getCountNonInfects())));

            TextView txv_infected = (TextView) findViewById(R.id.vid_statistics_detial_infected);
            txv_infected.setText(getString(R.string.statistics_infected, String.valueOf(postStats.getCountInfects())));

            TextView txv_noinfected = (TextView) findViewById(R.id.vid_statistics_detial_noinfected);
            txv_noinfected.setText(getString(R.string.statistics_noinfected, String.valueOf(postStats.getCountNonInfects())));

            SpreadStatsResponse.FastestInfo fastestInfo = data.getFastest();
            // The fastest place is shown only for a nonzero distance. Otherwise the otherldr view
            // keeps the visibility the layout gives it, and getPosition is not read.
            if (fastestInfo.getDistance() != 0) {
                findViewById(R.id.vid_statistics_detial_otherldr).setVisibility(View.VISIBLE);
                TextView txv_fastest = (TextView) findViewById(R.id.vid_statistics_detial_fastest);
                txv_fastest.setText(getString(R.string.statistics_place, fastestInfo.getPosition().getCountry(),
                        fastestInfo.getPosition().getCity(), fastestInfo.getDistance()));
            }

            TextView txv_spread = (TextView) findViewById(R.id.vid_statistics_detial_spread);
            txv_spread.setText(postStats.getAirLevel());

            TextView txv_mostpopularsender = (TextView) findViewById(R.id.vid_sta_detial_mostpopularldr);
            // With no top spreaders the impact section is hidden and the name text below ends up
            // empty.
            if (data.getMaxs().size() == 0) {
                findViewById(R.id.vid_statistics_detial_impact).setVisibility(View.GONE);
            } else {
                findViewById(R.id.vid_statistics_detial_impact).setVisibility(View.VISIBLE);
            }
            String maxsString = "";
            // Each spreader gives one formatted line, and the lines are joined by newlines with
            // none after the last.
            for (SpreadStatsResponse.MaxSpreader entry : data.getMaxs()) {
                int index = data.getMaxs().indexOf(entry);
                maxsString += getString(R.string.statistics_generation, entry.getSender().getNickname(),
                        entry.getCountSpreads()) + (index != data.getMaxs().size() - 1 ? "\n" : "");
            }
            // Make each spreader's nickname clickable; offsets follow the text built above.
            SpannableString span = new SpannableString(maxsString);
            int start = 0;
            int end = 0;
            String text = "";
            for (SpreadStatsResponse.MaxSpreader entry : data.getMaxs()) {
                int index = data.getMaxs().indexOf(entry);
                // Each span covers the first nickname-length characters of its line, so the
                // statistics_generation format must begin with the nickname. With names Ann and Bo
                // and a first line of 12 characters, the spans are 0 to 3 and 13 to 15.
                end = start + entry.getSender().getNickname().length();
                // text rebuilds maxsString line by line only to find where the next line starts.
                text += getString(R.string.statistics_generation, entry.getSender().getNickname(),
                        entry.getCountSpreads()) + (index != data.getMaxs().size() - 1 ? "\n" : "");
                // Measured after the newline is appended, so it is the index of the next line's
                // first character.
                int newStart = text.length();

                span.setSpan(new NameClickSpan(entry.getSender().getAccountId(),
                                entry.getSender().getNickname()),
                        start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                start = newStart;

            }
            txv_mostpopularsender.setText(span);
            // A TextView delivers clicks to ClickableSpans only through a movement method.
            txv_mostpopularsender.setMovementMethod(FixTouchConsumeTextView.SpanClickMovementMethod.getInstance());


            TextView txv_forward = (TextView) findViewById(R.id.vid_sta_detail_userGroup1);
            HorizontalScrollView forwardScrollView = (HorizontalScrollView) findViewById(R.id.vid_sta_detail_scroll1);
            // A zero shared count hides the label, the avatar row and its divider. Otherwise the
            // label shows the count and the row shows one portrait per user in the shared list.
            if (data.getStat().getCountShared() != 0) {
                txv_forward.setText(getResources().getString(R.string.statistics_viewer, data.getStat().getCountShared() + ""));
                addPortraits(forwardScrollView, data.getSharedList());
            } else {
                txv_forward.setVisibility(View.GONE);
                forwardScrollView.setVisibility(View.GONE);
                findViewById(R.id.vid_sta_detial_divide).setVisibility(View.GONE);
            }

            TextView txv_like = (TextView) findViewById(R.id.vid_sta_detail_userGroup2);
            HorizontalScrollView likeScrollView = (HorizontalScrollView) findViewById(R.id.vid_sta_detail_scroll2);
            // The same rule applies to saves, using the saved count and list.
            if (data.getStat().getCountSaved() != 0) {
                txv_like.setText(getResources().getString(R.string.statistics_liker, data.getStat().getCountSaved() + ""));
                addPortraits(likeScrollView, data.getSavedList());
            } else {
                txv_like.setVisibility(View.GONE);
                likeScrollView.setVisibility(View.GONE);
                findViewById(R.id.vid_sta_detail_like_divide).setVisibility(View.GONE);
            }
        }

        /**
         * Builds one horizontal row of portraits and adds it to scrollView. A HorizontalScrollView
         * accepts one direct child, so this can be called only once per scroll view.
         */
        void addPortraits(HorizontalScrollView scrollView, ArrayList<Models.User> list) {

            LinearLayout row = new LinearLayout(PostStatisticsActivity.this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));

            for (int i = 0;i < list.size();i++) {
                Models.User user = list.get(i);
                Portrait portrait = new Portrait(PostStatisticsActivity.this);
                portrait.setUser(user.getAccountId(), user.getNickname());
                // Portraits are 45 dp squares, 10 dp apart, with no margin after the last.
                int size = UiUtils.dpToPx(45f, PostStatisticsActivity.this);
                LinearLayout.LayoutParams portraitParam = new LinearLayout.LayoutParams(size, size);
                if (i != list.size() - 1) {
                    portraitParam.rightMargin = UiUtils.dpToPx(10f, PostStatisticsActivity.this);
                }
                portrait.setLayoutParams(portraitParam);
                // The avatar URL is built from the user's account id, type and version, and the
                // image is loaded into the portrait at the same square size.
                final String url = CommonUtils.buildAvatarUrl(user.getAccountId(), user.getType(), user.getVersion());
                new ImageLoader.Builder(getImageLoader()).setSquareSize(size).setCornerRadius(-1)
                        .setUrl(url).into(portrait);

                row.addView(portrait);
            }

            scrollView.addView(row);
        }

        /**
         * Colours a spreader's nickname and opens that user's center when tapped.
         */
        class NameClickSpan extends ClickableSpan {

            int userId;
            String userName;

            NameClickSpan(int id, String name) {
                userId = id;
                userName = name;
            }

            @Override
            public void onClick(View widget) {
                ActivityNavigator.openUserCenter(PostStatisticsActivity.this, userId, userName);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Uses the color_log_infected colour with no underline instead of the default link
                // style.
                ds.setColor(getResources().getColor(R.color.color_log_infected));
                ds.setUnderlineText(false);
            }
        }
    }


    /**
     * onFinish and onBackPressed both run the push check before calling super.
     */
    @Override
    protected void onFinish() {
        returnToMainIfFromPush();
        super.onFinish();
    }

    @Override
    public void onBackPressed() {
        returnToMainIfFromPush();
        super.onBackPressed();
    }

    // Opened from a notification: bring the main screen back on leaving.
    private void returnToMainIfFromPush() {
        if (fromPush) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought
            // forward, the activities above it are finished, and the intent reaches it through
            // onNewIntent.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // from_push is passed on so MainActivity can tell how it was reached.
            mainIntent.putExtra("from_push", true);
            startActivity(mainIntent);
        }
    }

    @Override
    protected void onPause() {
        if (map != null) {
            map.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (map != null) {
            map.resume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The map's destroy recycles its icons and tears down the MapView before the activity's
        // own teardown.
        if (map != null) {
            map.destroy();
        }
        super.onDestroy();
    }
}
