/*
 * Shows the accounts the current user follows as a paged list. onActivityCreated builds the
 * adapter and requests seq 0. FollowingCallback fills the adapter and decides whether load more
 * stays active, and onLoadMore asks for the next page with the adapter's stored timestamp. The
 * fragment listens on the bus from onActivityCreated until onDestroy, and each FollowChangedEvent
 * reloads from seq 0, which clears and refills the list. Both the row click and the avatar
 * listener clear the unread badge and open the user center.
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
import com.android.lib.bus.BusProvider;
import com.android.lib.bus.Subscribe;
import com.android.lib.widget.list.BounceListFragment;
import com.android.lib.widget.list.BounceListView;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.AccountResponse;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.api.Models.FriendUser;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.BaseHelper;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.utils.UserInfo;
import com.zenvivel.fly.widget.NickName;
import com.zenvivel.fly.widget.Portrait;

public class FollowingListFragment extends BounceListFragment implements
        AdapterView.OnItemClickListener, BounceListView.LoadMoreListener {

    /**
     * Created in onActivityCreated; FollowingCallback reads and fills it directly.
     */
    FollowingAdapter adapter;
    /**
     * Set once from the stored user info and reused by onLoadMore and by the event reload.
     */
    private int accountId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getListView().setDivider(null);
        getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        getListView().setBackgroundColor(Color.parseColor("#f1f1f1"));
        setOnEmptyListener(new FollowingEmptyView(this));
        getListView().setOnItemClickListener(this);
        adapter = new FollowingAdapter(getActivity());
        setListAdapter(adapter);
        // Keeps the list hidden until FollowingCallback calls setListShown(true) on the first
        // response.
        setListShown(false);
        UserInfo userInfo = FlyApplication.getInstance().getUserInfo();
        // The current user's account id goes out as the request's account id.
        accountId = userInfo.getUserId();
        // Seq 0 marks the first page, which makes FollowingCallback clear the adapter before
        // adding items.
        loadFollowing(accountId, 0);
        // Registration comes after the adapter is built, so an onFollowChanged reload always has
        // an adapter for FollowingCallback to fill.
        BusProvider.getDefaultBus().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so that no event reaches a fragment being destroyed.
        BusProvider.getDefaultBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Each call builds a new FollowingCallback that carries the seq it sends, so each response can
     * tell whether it answers the first page.
     */
    private void loadFollowing(int accountId, long seq) {
        ReferrerLoader<AccountResponse> callback = new FollowingCallback(this,
                this, seq);
        AccountResponse.AccountSeqRequest request = new AccountResponse.AccountSeqRequest();
        request.setAccountId(accountId);
        request.setSeq(seq);
        callback.sendRequest("friend/followinglist", request, AccountResponse.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Models.FriendUser user = (FriendUser) parent.getAdapter().getItem(
                position);
        // Does the same badge clearing as FollowingItemClickListener, but reaches the badge views
        // through the clicked row view rather than through a holder.
        if (user.getCountUnread() > 0) {
            view.findViewById(R.id.avatr).findViewById(R.id.icon_msg_badge)
            .setVisibility(View.GONE);
            view.findViewById(R.id.avatr).findViewById(R.id.text_msg_count)
                    .setVisibility(View.GONE);
            user.setCountUnread(0);
        }
        ActivityNavigator.openUserCenter(getActivity(), user.getAccountId(), user.getNickname());
    }

    @Override
    public void onLoadMore() {
        // The adapter's timestamp is the seq from the last response, so it acts as the cursor for
        // the next page.
        loadFollowing(accountId, adapter.getTimestamp());
    }
    
    @Subscribe
    public void onFollowChanged(FollowChangedEvent event) {
        // Reloads from seq 0 whatever the event's action or user id, rebuilding the list from the
        // first page.
        loadFollowing(accountId, 0);
    }

    /**
     * Holds the views of one row: createView finds them once, and bindView fills them for each
     * item the adapter hands in.
     */
    class FollowingHolder implements ItemHolder<FriendUser> {

        Context context;
        Portrait avatar;
        NickName nickName;
        View countBadge;
        TextView countText;

        FollowingHolder(Context context) {
            this.context = context;
        }

        @Override
        public View createView(int position) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_following, null, false);
            // The avatar, badge and count views sit inside the avatr container, so they are looked
            // up from it.
            View portraitView = view.findViewById(R.id.avatr);
            avatar = (Portrait) portraitView.findViewById(R.id.main_avatar);
            nickName = (NickName) view.findViewById(R.id.text_name);
            countBadge = portraitView.findViewById(R.id.icon_msg_badge);
            countText = (TextView) portraitView.findViewById(R.id.text_msg_count);
            return view;
        }

        @Override
        public void bindView(FriendUser data, int position, int typeId) {
            avatar.setUser(data.getAccountId(), data.getNickname());
            // The avatar URL is built from account id, avatar and version. The image loader comes
            // from the hosting activity, which must be a BaseActivity or the cast throws.
            avatar.showImage(CommonUtils.getAvatarUrl(data.getAccountId(), data.getAvatar(), data.getVersion()),
                    ((BaseActivity) getActivity()).getImageLoader());
            avatar.setClickable(false);
            nickName.setUser(data.getAccountId(), data.getNickname());
            nickName.setText(data.getNickname());
            // A positive unread count shows both badge and number; zero or less hides both, so a
            // reused row never keeps a stale badge.
            if (data.getCountUnread() > 0) {
                countBadge.setVisibility(View.VISIBLE);
                countText.setText(String.valueOf(data.getCountUnread()));
                countText.setVisibility(View.VISIBLE);
            } else {
                countBadge.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
            }
            // A new listener on each bind ties the avatar tap to the item this reused row now
            // shows.
            avatar.setOnClickListener(new FollowingItemClickListener(this, data));
        }
    }

    /**
     * Creates one FollowingHolder per row with the adapter's context.
     */
    class FollowingAdapter extends BaseHelper<FriendUser> {

        public FollowingAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemHolder<FriendUser> createHolder() {
            return new FollowingHolder(context);
        }
        
    }

}
