/*
 * Shows two pages of activities in a ViewPager under an animated tab strip: page 0 lists all
 * activities and page 1 lists the current user's. Each page is an ActivityCenterListFragment whose
 * page_index argument picks the endpoint it loads from. It loads first with seq 0 and later with
 * the adapter's timestamp when the list asks for more. Rows are ActivityInfo records: statuses -2
 * and -3 get their own static layouts, and any other status gets a full card that opens the
 * activity's detail screen when tapped.
 */
package com.zenvivel.fly.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.app.ContentView;
import com.android.lib.adapter.ItemHolder;
import com.android.lib.image.ImageLoader;
import com.android.lib.util.UiUtils;
import com.android.lib.widget.list.BounceListFragment;
import com.android.lib.widget.list.BounceListView;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.ActivityListResponse;
import com.zenvivel.fly.api.ActivityListResponse.ActivityListRequest;
import com.zenvivel.fly.api.Models.ActivityInfo;
import com.zenvivel.fly.api.MyActivityListResponse;
import com.zenvivel.fly.api.MyActivityListResponse.AccountSeqRequest;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.BaseHelper;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.widget.AnimTabsView;

/**
 * 活动中心
 */
@ContentView(R.layout.activity_activity_list)
public class ActivityCenterListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ActivityCenterPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private AnimTabsView tabsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        actionBar.setTitle(getString(R.string.activity_center));
        // The pager adapter builds its fragments through this activity's createFragment, passing
        // the activity as context.
        pagerAdapter = new ActivityCenterPagerAdapter(getSupportFragmentManager(), this);
        viewPager  = (ViewPager) findViewById(R.id.content_viewpager);
        viewPager.setAdapter(pagerAdapter);
        // setupTabs runs after setAdapter, so the strip is bound to a pager that already has its
        // adapter.
        setupTabs(viewPager);
    }

    private void setupTabs(ViewPager viewPager) {
        this.tabsView = (AnimTabsView) findViewById(R.id.discover_tabstripview);
        tabsView.setViewPager(viewPager);
        tabsView.setOnPageChangeListener(this);
        // Tabs are added in pager order, so tab 0 is all activities and tab 1 is my activities,
        // matching page_index in getItem.
        tabsView.addTab(getString(R.string.main_all_activity));
        tabsView.addTab(getString(R.string.main_my_activity));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Whenever a page becomes current, 0 is passed as the badge of the tab at that index.
        tabsView.setTabBadge(position, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Positions other than 0 and 1 return null, and getCount() fixes the page count at 2.
     */
    class ActivityCenterPagerAdapter extends FragmentPagerAdapter {
        Context context;

        public ActivityCenterPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for the position
            // yet. Each page gets a fresh bundle whose page_index tells the fragment which list to
            // load, and each page passes its own tag to createFragment.
            Fragment fragment = null;
            Bundle bundle = null;
            switch (position) {
                case 0:
                    bundle = new Bundle();
                    bundle.putInt("page_index", 0);
                    fragment = ActivityCenterListActivity.this.createFragment(context, ActivityCenterListFragment.class.getName(), bundle, "page1");
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putInt("page_index", 1);
                    fragment = ActivityCenterListActivity.this.createFragment(context, ActivityCenterListFragment.class.getName(), bundle, "page2");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public static class ActivityCenterListFragment extends BounceListFragment implements AdapterView.OnItemClickListener, BounceListView.LoadMoreListener {


        /**
         * Holds the loaded rows; its timestamp supplies the seq for the next load.
         */
        ActivityCenterListAdapter adapter;

        /**
         * 0 所有活动列表，1我的活动列表
         */
        private int pageIndex = 0;


        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The arguments are read here, before loadPage, so the first request already goes to
            // the right endpoint; without arguments pageIndex stays 0 and the page lists all
            // activities.
            Bundle bundle = getArguments();
            if (bundle != null) {
                pageIndex = bundle.getInt("page_index");
            }
            adapter = new ActivityCenterListAdapter(getActivity());
            getListView().setDivider(null);
            // A fully transparent selector, so pressed rows show no highlight.
            getListView().setSelector(new ColorDrawable(0));
            getListView().setOnItemClickListener(this);
            setOnEmptyListener(new ActivityListEmptyView(this));
            getListView().setAdapter(adapter);
            // The list stays hidden while the first page loads, and that first request uses seq 0.
            setListShown(false);
            loadPage(0);
        }

        @Override
        public void onLoadMore() {
            // Later loads pass the adapter's timestamp as the seq, where the first load passed 0.
            loadPage(adapter.getTimestamp());
        }

        public void loadPage(long pageSeq) {
            // Only indices 0 and 1 send a request; any other pageIndex loads nothing.
            switch (pageIndex) {
                case 0:
                    loadList(pageSeq);
                    break;
                case 1:
                    loadMyList(pageSeq);
                    break;
            }
        }


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ActivityInfo activityInfo = (ActivityInfo) parent.getItemAtPosition(position);
            if (activityInfo.getStatus() < 0) return; // the section markers open nothing
            ActivityNavigator.openActivityDetail(getActivity(), activityInfo.getId());
        }

        public void loadList(long seq) {
            // The callback is built with this fragment twice and the requested seq, and the
            // request sends that same seq to activity/list.
            ReferrerLoader<ActivityListResponse> loader = new ActivityListCallback(this, this, seq);
            ActivityListRequest request = new ActivityListRequest();
            request.setSeq(seq);
            loader.sendRequest("activity/list", request, ActivityListResponse.class);
        }

        private void loadMyList(long seq) {
            ReferrerLoader<MyActivityListResponse> loader = new MyActivityListCallback(this, this, seq);
            AccountSeqRequest request = new AccountSeqRequest();
            request.setSeq(seq);
            // Requests for my activities also carry the account id taken from the application's
            // current user info.
            request.setAccountId(FlyApplication.getInstance().getUserInfo().getUserId());
            loader.sendRequest("activity/mylist", request, MyActivityListResponse.class);
        }

        /**
         * Adapter over ActivityInfo rows with three view types, one per row layout.
         */
        class ActivityCenterListAdapter extends BaseHelper<ActivityInfo> {
            public int inProgressCount;

            public ActivityCenterListAdapter(Context context) {
                super(context);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return super.getView(position, convertView, parent);
            }

            @Override
            protected ItemHolder<ActivityInfo> createHolder() {
                // Each call returns a new holder built with the adapter's context, and that holder
                // keeps the child views of the row it inflated.
                return new ActivityCenterItemHolder(context);
            }

            @Override
            public int getViewTypeCount() {
                return 3;
            }

            /**
             * Status -2 and -3 map to their own row layouts (types 1 and 2), and every other status
             * maps to the full card (type 0); types stay within 0..getViewTypeCount()-1 so the list
             * recycles rows. These values must match the ones that ActivityCenterItemHolder.createView
             * and bindView test.
             */
            @Override
            public int getItemViewType(int position) {
                ActivityInfo activityInfo = getItem(position);
                int status = activityInfo.getStatus();
                if (status == -2) {
                    return 1;
                } else if (status == -3) {
                    return 2;
                } else {
                    return 0;
                }
            }
        }

        /**
         * Holder for one row: createView inflates the layout for its view type and caches child
         * views in fields, and bindView later fills those fields for the same row.
         */
        class ActivityCenterItemHolder implements ItemHolder<ActivityInfo> {

            Context context;
            ImageView coverImage;
            ImageView avatarImage;
            TextView titleText;
            TextView countText;
            View newBadge;
            View hotBadge;
            View itemView;

            ActivityCenterItemHolder(Context context) {
                this.context = context;
            }

            /**
             * Only the type 0 layout fills the child view fields. For other types those fields stay
             * null, so bindView must not touch them.
             */
            @Override
            public View createView(int viewType) {
                if (viewType == 1) {
                    // The marker layouts are inflated without a parent, so the layout_ attributes
                    // on their XML root are not applied by a container.
                    itemView = LayoutInflater.from(context).inflate(R.layout.list_item_activity_loading, null, false);
                } else if (viewType == 2) {
                    itemView = LayoutInflater.from(context).inflate(R.layout.list_item_activity_loaded, null, false);
                } else {
                    itemView = LayoutInflater.from(context).inflate(R.layout.list_item_activity, null, false);
                    coverImage = (ImageView) itemView.findViewById(R.id.activity_cover_image);
                    avatarImage = (ImageView) itemView.findViewById(R.id.avatar_image);
                    titleText = (TextView) itemView.findViewById(R.id.title_text);
                    countText = (TextView) itemView.findViewById(R.id.count_text);
                    newBadge = itemView.findViewById(R.id.new_icon);
                    hotBadge = itemView.findViewById(R.id.hot_icon);
                }
                return itemView;
            }

            @Override
            public void bindView(ActivityInfo info, int position, int viewType) {
                // Rows of type 1 and 2 are static and receive no data.
                if (viewType == 0) {
                    // The cover is requested at a square size equal to the screen width in pixels
                    // and is center-cropped; on a 1080-pixel-wide screen the loader is asked for
                    // 1080.
                    new ImageLoader.Builder(((BaseActivity) getActivity()).getImageLoader())
                            .setUrl(info.getBgImg())
                            .setSquareSize(getResources().getDisplayMetrics().widthPixels)
                            .setScaleType(ImageView.ScaleType.CENTER_CROP)
                            .into(coverImage);
                    // The avatar URL comes from getTag, and its size is 50dp in pixels, for
                    // example 150 px at a density of 3.
                    new ImageLoader.Builder(((BaseActivity) getActivity()).getImageLoader())
                            .setUrl(info.getTag())
                            .setSquareSize(UiUtils.dpToPx(50.0F, getActivity()))
                            .setCornerRadius(-1)
                            .setScaleType(ImageView.ScaleType.CENTER_CROP)
                            .into(avatarImage);
                    titleText.setText(info.getName());
                    // The join count is turned into text and formatted into the
                    // activity_join_person_count string.
                    countText.setText(getString(R.string.activity_join_person_count, String.valueOf(info.getCountPosts())));
                    // Both badges are hidden first because list rows are reused; without this a
                    // reused card would keep the previous row's badge.
                    newBadge.setVisibility(View.GONE);
                    hotBadge.setVisibility(View.GONE);
                    // Status 0 shows the new badge, and status 3 or 4 shows the hot badge; status
                    // 3 leaves new hidden and shows hot, and status 1 shows neither.
                    if (info.getStatus() == 0) {
                        newBadge.setVisibility(View.VISIBLE);
                    }
                    if (info.getStatus() == 4 || info.getStatus() == 3) {
                        hotBadge.setVisibility(View.VISIBLE);
                    }

                }
            }
        }
    }


}
