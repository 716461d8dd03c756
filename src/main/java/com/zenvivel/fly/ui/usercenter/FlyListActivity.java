/*
 * Shows two fragment pages in a ViewPager with animated tabs. The adapter creates
 * StarUserListFragment at position 0 and FollowingListFragment at position 1, and setupTabs binds
 * the tabs to the pager with the titles in that order. An optional page_pos extra picks the
 * starting tab.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.app.ActionBar;

import com.android.lib.app.ContentView;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.widget.AnimTabsView;

@ContentView(R.layout.activity_following_fly)
public class FlyListActivity extends BaseActivity {
    private AnimTabsView tabsView;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar ab = getActionBar();
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ab.setTitle(getString(R.string.pre_user_usercenter_following));

        // The pager must have its adapter before setupTabs binds the tabs to it.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        setupTabs(viewPager);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, which skips the tab switch.
            final int position = intent.getIntExtra("page_pos", -1);
            if (position != -1) {
                // Only positions 1 to getCount() - 1 switch tabs. A value of 0 or out of range leaves the
                // pager on its first page. With getCount() returning 2, only 1 has an effect.
                if (position > 0 && position <= pagerAdapter.getCount() - 1) {
                    // The switch goes through the tabs view, not directly through the pager.
                    tabsView.setCurrentPage(position);
                }
            }
        }
    }

    private void setupTabs(ViewPager pager) {
        tabsView = (AnimTabsView) findViewById(R.id.anim_tabs);
        tabsView.setViewPager(pager);
        // The tab order must match the positions in getItem(): first StarUserListFragment, then
        // FollowingListFragment.
        tabsView.addTab(getString(R.string.pre_user_usercenter_following_starFlies));
        tabsView.addTab(getString(R.string.pre_user_usercenter_following_allFlies));
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        Context context;

        public TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        /**
         * Only positions 0 and 1 create a fragment; any other position returns null. Each fragment
         * gets its own position as page_index and a fixed tag, through the activity's
         * createFragment.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            final Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putInt("page_index", 0);
                    fragment = FlyListActivity.this.createFragment(context, StarUserListFragment.class.getName(), bundle, "page1");
                    break;
                case 1:
                    bundle.putInt("page_index", 1);
                    fragment = FlyListActivity.this.createFragment(context, FollowingListFragment.class.getName(), bundle, "page2");
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }
}
