/*
 * Shows a paged list of star users, each row with a follow control. onActivityCreated builds the
 * adapter and requests seq 0. StarUserCallback fills the adapter, and onLoadMore requests the next
 * page with the adapter's stored timestamp. StarUserHolder shows either a followed label or a
 * follow button depending on relationship, and FollowClickListener updates the row and posts the
 * change the following list reloads on. Tapping a row opens that user's user center.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.lib.adapter.ItemHolder;
import com.android.lib.widget.list.BounceListFragment;
import com.android.lib.widget.list.BounceListView;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.api.Models.UserDetail;
import com.zenvivel.fly.api.StarUserPageResponse;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.BaseHelper;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.widget.NickName;
import com.zenvivel.fly.widget.Portrait;

public class StarUserListFragment extends BounceListFragment implements
        AdapterView.OnItemClickListener, BounceListView.LoadMoreListener {

    /**
     * Built in onActivityCreated; StarUserCallback and FollowClickListener reach it directly.
     */
    StarUserAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(null);
        getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        getListView().setBackgroundColor(Color.parseColor("#f1f1f1"));
        getListView().setOnItemClickListener(this);
        adapter = new StarUserAdapter(getActivity());
        setListAdapter(adapter);
        // The list stays hidden until StarUserCallback shows it after the first response.
        setListShown(false);
        loadStarUsers(0);
    }

    /**
     * Each request gets its own callback carrying its seq; seq 0 makes the callback clear the
     * adapter first.
     */
    private void loadStarUsers(long seq) {
        ReferrerLoader<StarUserPageResponse> callback = new StarUserCallback(
                this, this, seq);
        StarUserPageResponse.SeqRequest request = new StarUserPageResponse.SeqRequest();
        request.setSeq(seq);
        callback.sendRequest("staruser/list", request, StarUserPageResponse.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Models.UserDetail user = (UserDetail) parent.getAdapter().getItem(
                position);
        ActivityNavigator.openUserCenter(getActivity(), user.getAccountId(), user.getNickname());
    }

    @Override
    public void onLoadMore() {
        loadStarUsers(adapter.getTimestamp());
    }

    class StarUserHolder implements ItemHolder<UserDetail> {

        /**
         * Gives FollowClickListener a path to the fragment's adapter and activity.
         */
        final StarUserListFragment fragment = StarUserListFragment.this;
        Context context;
        Portrait avatar;
        NickName nickName;
        TextView signatureText;
        View followedView;
        View followButton;

        StarUserHolder(Context context) {
            this.context = context;
        }

        @Override
        public View createView(int position) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_follow_user, null, false);
            avatar = (Portrait) view.findViewById(R.id.main_avatar);
            nickName = (NickName) view.findViewById(R.id.text_name);
            signatureText = (TextView) view.findViewById(R.id.text_signature);
            followedView = view.findViewById(R.id.text_followed);
            followButton = view.findViewById(R.id.btn_follow);
            return view;
        }

        @Override
        public void bindView(final UserDetail data, final int position, int typeId) {
            avatar.setUser(data.getAccountId(), data.getNickname());
            // The image loader comes from the hosting activity, which must be a BaseActivity for
            // the cast to succeed.
            avatar.showImage(CommonUtils.getAvatarUrl(data.getAccountId(), data.getAvatar(), data.getVersion()),
                    ((BaseActivity) getActivity()).getImageLoader());
            nickName.setUser(data.getAccountId(), data.getNickname());
            nickName.setText(data.getNickname());
            signatureText.setText(data.getBio());
            // relationship 1 or 2 means the user is already followed
            if (data.getRelationship() == 2 || data.getRelationship() == 1) {
                followedView.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
            } else {
                followedView.setVisibility(View.GONE);
                // The listener is set only in the unfollowed branch. In the followed branch the
                // button is GONE, so a listener left over from an earlier bind on a reused row
                // cannot be tapped.
                followButton.setOnClickListener(new FollowClickListener(this,
                        position, data));
                followButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates one StarUserHolder per row with the adapter's context.
     */
    class StarUserAdapter extends BaseHelper<UserDetail> {

        public StarUserAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemHolder<UserDetail> createHolder() {
            return new StarUserHolder(context);
        }
    }
}
