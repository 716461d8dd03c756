/*
 * Builds the user center in stages: onCreate reads the account id and name, shows cached info on
 * one's own center, sends the user/center request and registers on the event bus. The inner holder
 * classes each own one part of the header or feed and read shared state such as info, userId and
 * relationship from the activity. ProfileHolder.bind stores info first, so the following and fans
 * sections, which read it, must load after it. Follow taps go out through FollowRequestCallback
 * and come back as FollowChangedEvent, which sets relationship and redraws the button; settings
 * results update the avatar and name in onActivityResult.
 */
package com.zenvivel.fly.ui.usercenter;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.app.ContentView;
import com.android.lib.bus.BusProvider;
import com.android.lib.bus.Subscribe;
import com.android.lib.image.ImageLoader;
import com.android.lib.util.ImageUtils;
import com.android.lib.util.UiUtils;
import com.google.gson.Gson;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.AccountResponse;
import com.zenvivel.fly.api.Models.ActivityInfo;
import com.zenvivel.fly.api.Models.FriendUser;
import com.zenvivel.fly.api.Models.SpreadFeedItem;
import com.zenvivel.fly.api.RelationResponse;
import com.zenvivel.fly.api.UsercenterInfoResponse;
import com.zenvivel.fly.api.UsercenterInfoResponse.UsercenterInfo;
import com.zenvivel.fly.api.UsercenterListResponse;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.utils.PreferencesHelper;
import com.zenvivel.fly.utils.UserPrefs;

import java.util.ArrayList;

/**
 * The user center of the account in the extras "accountid" and "nickname" (user/center): the
 * header with the blurred avatar, the title and the follow button, the prize, the joined
 * activities, follows and fans. One's own center also shows the info kept from the last visit, the
 * feed of one's posts (user/centerposts) with its badge, the decoration entry and the settings.
 */
@ContentView(R.layout.activity_usercenter)
public class UsercenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The account shown here, or 0 when the "accountid" extra is missing. It keys the cache and
	 * the requests, and decides which FollowChangedEvent counts.
	 */
	int userId;
	/**
	 * Starts from the extra and is then replaced by the profile or by a name returned from the
	 * settings; the settings screen receives it.
	 */
	String nickname;
	/**
	 * Set from the profile by ProfileHolder.bind, or to a returned file's path behind a fixed
	 * prefix after the settings; null until either happens.
	 */
	String avatarUrl;
	/**
	 * How the viewer relates to this account (profile.relationship): 2 followed, 1 the viewer
	 * itself (no button), else not followed.
	 */
	int relationship;

	/**
	 * The cache key is per account: userId 42 gives "usercenter_42".
	 */
	InfoCache cache;
	String cacheKey;
	/**
	 * Written only by ProfileHolder.bind; null until a bind has run.
	 */
	UsercenterInfo info;

	/**
	 * profileHolder is assigned in onCreate only when cached info exists for one's own center.
	 */
	ProfileHolder profileHolder;
	PrizeHolder prizeHolder;
	FollowingSection followingSection;
	FansSection fansSection;
	FeedHolder feedHolder;
	/**
	 * Built in every onCreate, since updateBadge and onDestroy read it on any center.
	 */
	BlinkState blinkState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		userId = intent.getIntExtra("accountid", 0);
		nickname = intent.getStringExtra("nickname");

		ActionBar ab = getActionBar();
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		ab.setTitle(nickname);
		((TextView) findViewById(R.id.user_nickname)).setText(nickname);

		// BlinkState and InfoCache look up their views and preferences in their field
		// initializers, so they are built after super.onCreate and before anything reads them.
		blinkState = new BlinkState();
		cache = new InfoCache();
		cacheKey = "usercenter_" + userId;
		// The feed, the decoration entry and the settings belong to one's own center only.
		if (FlyApplication.getInstance().getUserInfo().isUser(userId)) {
			findViewById(R.id.feed_title).setVisibility(View.VISIBLE);
			findViewById(R.id.feed_content).setVisibility(View.VISIBLE);
			View decoration = findViewById(R.id.decoration_entry);
			decoration.setVisibility(View.VISIBLE);
			decoration.setOnClickListener(new DecorationClickListener(this));
			View setting = findViewById(R.id.setting_entry);
			setting.setVisibility(View.VISIBLE);
			setting.setOnClickListener(this);
			// The info kept from the last visit is shown until the new one arrives.
			String json = cache.get(cacheKey);
			if (json != null) {
				UsercenterInfo cached = new Gson().fromJson(json, UsercenterInfo.class);
				profileHolder = new ProfileHolder();
				profileHolder.bind(cached);
				// The title comes from the cached stat; a null or empty one hides the title view.
				updateTitle(cached.getStat().getTitle());
			}
		}

		// The fresh user/center reply goes to UsercenterInfoCallback, which gets this activity as
		// both host and context.
		ReferrerLoader<UsercenterInfoResponse> loader = new UsercenterInfoCallback(this, this);
		AccountResponse.AccountSeqRequest request = new AccountResponse.AccountSeqRequest();
		request.setAccountId(userId);
		loader.sendRequest("user/center", request, UsercenterInfoResponse.class);

		// Registered here and unregistered first thing in onDestroy, so onFollowChanged is called
		// only between the two.
		BusProvider.getDefaultBus().register(this);
	}

	@Override
	protected void onDestroy() {
		BusProvider.getDefaultBus().unregister(this);
		// Ends the shake and blink loop.
		blinkState.shaking = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_entry:
			Intent intent = new Intent(this, UserSettingActivity.class);
			intent.putExtra("avatar", avatarUrl);
			intent.putExtra("nickname", nickname);
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_follow_user:
			// The button changes when FollowChangedEvent arrives.
			ReferrerLoader<RelationResponse> loader = new FollowRequestCallback(this, this,
					isFollowed() ? 0 : 1);
			RelationResponse.FollowRequest request = new RelationResponse.FollowRequest();
			request.setFollowId(userId);
			request.setIsFollow(isFollowed() ? 0 : 1);
			loader.sendRequest("friend/follow", request, RelationResponse.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The settings return a local avatar file in "result_avatar" and a new name in
	 * "result_nickname" when they changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			String avatar = data.getStringExtra("result_avatar");
			// A missing path or a file that cannot be decoded gives no bitmap, and the avatar
			// views stay as they were.
			Bitmap bm = TextUtils.isEmpty(avatar) ? null : BitmapFactory.decodeFile(avatar);
			if (bm != null) {
				avatarUrl = "http://hdlocal" + avatar;
				ImageView avatarView = (ImageView) findViewById(R.id.user_avatar);
				// A throwaway HeaderViews is made only for its circle crop; the container's
				// background gets a blurred copy of the same bitmap.
				avatarView.setImageBitmap(new HeaderViews().prepareBitmap(bm));
				avatarView.setVisibility(View.VISIBLE);
				findViewById(R.id.user_avatar_container).setBackgroundDrawable(
						new BitmapDrawable(getResources(), ImageUtils.blur(bm)));
			}
			// The name is applied apart from the avatar, so either can change alone.
			String name = data.getStringExtra("result_nickname");
			if (!TextUtils.isEmpty(name)) {
				nickname = name;
				getActionBar().setTitle(name);
				((TextView) findViewById(R.id.user_nickname)).setText(name);
			}
		}
	}

	@Subscribe
	public void onFollowChanged(FollowChangedEvent event) {
		// Action 1 is a follow and 0 an unfollow of the account in userId.
		if (event.userId == userId) {
			// relationship becomes 2 or 0, never 1; for example action 1 sets 2 and the button
			// then offers unfollow. Events for other accounts are ignored.
			relationship = event.action == 1 ? 2 : 0;
			bindFollow();
		}
	}

	boolean isFollowed() {
		// Both 1 and 0 count as not followed.
		return relationship == 2;
	}

	/**
	 * Only on another account's center.
	 */
	void bindFollow() {
		TextView follow = (TextView) findViewById(R.id.btn_follow_user);
		// The text follows relationship; each call sets the click listener again, replacing the
		// previous one.
		follow.setText(isFollowed() ? R.string.usercenter_unfollow : R.string.usercenter_follow);
		follow.setVisibility(View.VISIBLE);
		follow.setOnClickListener(this);
	}

	/**
	 * The badge on one's own feed title shows the unread count and shakes and blinks while it is
	 * above 0. Other centers have no badge.
	 */
	void updateBadge(int count) {
		if (!FlyApplication.getInstance().getUserInfo().isUser(userId)) {
			return;
		}
		((TextView) blinkState.badge).setText(String.valueOf(count));
		if (count > 0) {
			// Posted through the badge's message queue, so the loop runs on the main thread, and
			// only while shaking is false.
			if (!blinkState.shaking) {
				blinkState.badge.post(new ShakeRunnable(blinkState));
			}
		} else {
			blinkState.shaking = false;
			blinkState.badge.setVisibility(View.GONE);
		}
	}

	/**
	 * The account's title under its name; none when empty.
	 */
	void updateTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.user_title);
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	/**
	 * What the header's parts share: the activity, and the avatar drawn as a circle.
	 */
	class HeaderViews {
		/**
		 * The same outer activity for every subclass; listeners reach navigation and the context
		 * through it.
		 */
		final UsercenterActivity activity = UsercenterActivity.this;

		Bitmap prepareBitmap(Bitmap bitmap) {
			return ImageUtils.circleCrop(bitmap);
		}
	}

	/**
	 * The avatar over its blurred copy, the name, the follow button and the joined activities.
	 */
	class ProfileHolder extends HeaderViews {

		void bind(UsercenterInfo info) {
			// Stored first so that FollowingSection and FansSection, which read activity.info, see
			// this data.
			activity.info = info;
			UsercenterInfoResponse.Profile profile = info.getProfile();
			// The avatar shows once BlurredAvatarListener has also set the blurred background.
			ImageView avatarView = (ImageView) findViewById(R.id.user_avatar);
			avatarUrl = CommonUtils.getAvatarUrl(profile.getAccountId(), profile.getAvatar(),
					profile.getVersion());
			new ImageLoader.Builder(getImageLoader()).setUrl(avatarUrl)
					.setSquareSize(UiUtils.dpToPx(70f, activity))
					.setListener(new BlurredAvatarListener(this, avatarView)).into(avatarView);
			nickname = profile.getNickname();
			((TextView) findViewById(R.id.user_nickname)).setText(nickname);
			// On one's own center relationship stays 0 and the follow button is never bound.
			if (!FlyApplication.getInstance().getUserInfo().isUser(userId)) {
				relationship = profile.getRelationship();
				bindFollow();
			}

			ViewGroup list = (ViewGroup) findViewById(R.id.activity_list);
			// Old rows are removed first, so a bind from cache followed by the network bind leaves
			// only the newest rows: 3 cached activities and then 2 fresh ones give 2 rows.
			list.removeAllViews();
			for (ActivityInfo item : info.getActivities()) {
				View row = LayoutInflater.from(activity).inflate(R.layout.item_usercenter_activity,
						list, false);
				((TextView) row.findViewById(R.id.activity_name)).setText(item.getName());
				row.setOnClickListener(new JoinedActivityClickListener(this, item));
				list.addView(row);
			}
			// An empty list hides the whole section; getActivities must not return null.
			findViewById(R.id.activity_section).setVisibility(
					info.getActivities().size() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * The prizes won and the accounts infected.
	 */
	class PrizeHolder {
		final UsercenterInfoResponse.Counter prize;
		/**
		 * Both values are fixed when the holder is built; show only formats them.
		 */
		final int infections;

		PrizeHolder(UsercenterInfoResponse.Counter prize, int infections) {
			this.prize = prize;
			this.infections = infections;
		}

		void show() {
			((TextView) findViewById(R.id.prize_text)).setText(getString(R.string.usercenter_prize,
					prize.getCount(), infections));
			findViewById(R.id.prize_section).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A row of accounts with their unread counts; a tap opens the account's center.
	 */
	class UserSection extends HeaderViews {
		final View section;
		final ViewGroup list;

		UserSection(int sectionId, int listId) {
			section = findViewById(sectionId);
			list = (ViewGroup) findViewById(listId);
		}

		void fill(ArrayList<FriendUser> users) {
			// Refilling replaces all rows, as ProfileHolder.bind does.
			list.removeAllViews();
			for (FriendUser user : users) {
				View row = LayoutInflater.from(activity).inflate(R.layout.item_usercenter_user, list,
						false);
				ImageView avatar = (ImageView) row.findViewById(R.id.friend_avatar);
				new ImageLoader.Builder(getImageLoader())
						.setUrl(CommonUtils.getAvatarUrl(user.getAccountId(), user.getAvatar(),
								user.getVersion())).setSquareSize(UiUtils.dpToPx(48f, activity))
						.setCornerRadius(-1).into(avatar);
				((TextView) row.findViewById(R.id.friend_name)).setText(user.getNickname());
				ImageView unreadIcon = (ImageView) row.findViewById(R.id.friend_unread_icon);
				TextView unreadLabel = (TextView) row.findViewById(R.id.friend_unread_count);
				unreadLabel.setText(String.valueOf(user.getCountUnread()));
				// Icon and count show only when the count is above 0; the label text is set even
				// for 0.
				unreadIcon.setVisibility(user.getCountUnread() > 0 ? View.VISIBLE : View.GONE);
				unreadLabel.setVisibility(user.getCountUnread() > 0 ? View.VISIBLE : View.GONE);
				// The row's own unread views go to UserRowClickListener so that a tap can hide
				// them.
				row.setOnClickListener(new UserRowClickListener(this, user, unreadIcon, unreadLabel));
				list.addView(row);
			}
			// An empty list hides the section.
			section.setVisibility(users.size() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	class FollowingSection extends UserSection {
		FollowingSection() {
			super(R.id.following_section, R.id.following_list);
		}

		void load() {
			// Reads info, so ProfileHolder.bind must have run first, or this throws on null.
			fill(info.getFollowing());
		}
	}

	class FansSection extends UserSection {
		FansSection() {
			super(R.id.fans_section, R.id.fans_list);
		}

		void load() {
			fill(info.getFans());
		}
	}

	/**
	 * A list of posts filled page by page into container (UsercenterListCallback).
	 */
	class ListSectionHolder {
		final UsercenterActivity activity = UsercenterActivity.this;
		/**
		 * The seq of the last page, sent for the next one.
		 */
		long seq;
		/**
		 * 1 once the last page has arrived.
		 */
		int lastPage;
		/**
		 * The view group that SpreadActions.addItems appends rows to.
		 */
		View container;
		SpreadActions adapter;
	}

	/**
	 * One's own posts, a page at a time; the more row asks for the next page.
	 */
	class FeedHolder extends ListSectionHolder implements View.OnClickListener {
		final View contentView;

		FeedHolder() {
			contentView = findViewById(R.id.feed_content);
			container = findViewById(R.id.feed_list);
			View more = findViewById(R.id.feed_more);
			more.setOnClickListener(this);
			// Mode 1 and the more row are passed so that setPageInfo can hide the row on the last
			// page.
			adapter = new SpreadActions(1, more);
		}

		/**
		 * Sends user/centerposts for userId from the given seq; UsercenterListCallback receives
		 * the reply together with this holder.
		 */
		void load(long seq) {
			ReferrerLoader<UsercenterListResponse> loader = new UsercenterListCallback(this, activity);
			AccountResponse.AccountSeqRequest request = new AccountResponse.AccountSeqRequest();
			request.setAccountId(activity.userId);
			request.setSeq(seq);
			loader.sendRequest("user/centerposts", request, UsercenterListResponse.class);
		}

		@Override
		public void onClick(View v) {
			// Loads from the stored seq, which stays 0 until a page has set it.
			load(seq);
		}
	}

	/**
	 * Draws post rows and reacts to their taps by mode (ActionClickListener): 1 one's own posts
	 * with their news.
	 */
	class SpreadActions {
		final UsercenterActivity activity = UsercenterActivity.this;
		final Context context = UsercenterActivity.this;
		final int mode;
		final View moreView;

		SpreadActions(int mode, View moreView) {
			this.mode = mode;
			this.moreView = moreView;
		}

		void setPageInfo(long seq, int lastPage) {
			// Only lastPage is used: 1 hides the more row, any other value shows it.
			moreView.setVisibility(lastPage == 1 ? View.GONE : View.VISIBLE);
		}

		void addItems(View container, ArrayList<SpreadFeedItem> posts) {
			ViewGroup list = (ViewGroup) container;
			for (SpreadFeedItem item : posts) {
				View row = LayoutInflater.from(context).inflate(R.layout.item_usercenter_post, list,
						false);
				// index is the child count before this row is added: with 5 rows present, two new
				// posts get 5 and 6.
				bindItem(row, row.findViewById(R.id.post_badge), item, list.getChildCount());
				list.addView(row);
			}
		}

		/**
		 * Binds the post row and its badge of unread comments.
		 */
		void bindItem(View row, View badge, SpreadFeedItem item, int index) {
			// 60dp in pixels, used for both the image URL size and the view size; for example 180
			// px at a density of 3.
			int size = UiUtils.dpToPx(60f, context);
			new ImageLoader.Builder(getImageLoader())
					.setUrl(CommonUtils.buildImageUrl(CommonUtils.getImageUrl(item.getAttachment()), size, size))
					.setSquareSize(size).into((ImageView) row.findViewById(R.id.post_image));
			((TextView) row.findViewById(R.id.post_content)).setText(item.getContent());
			((TextView) row.findViewById(R.id.post_stat)).setText(getString(
					R.string.usercenter_post_stat, item.getStat().getCountInfects(), item.getDaysLeft()));
			int unread = item.getStat().getCountNewComments();
			((TextView) badge).setText(String.valueOf(unread));
			// The badge shows only when there are new comments; ActionClickListener receives the
			// row, the badge and the index.
			badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			row.setOnClickListener(new ActionClickListener(this, item, row, badge, index));
		}
	}

	/**
	 * The badge that shakeView shakes and blinkView blinks, over and over while shaking is true.
	 */
	class BlinkState {
		final UsercenterActivity activity = UsercenterActivity.this;
		final View badge = findViewById(R.id.feed_badge);
		final View shakeView = findViewById(R.id.feed_icon);
		/**
		 * blinkView is the badge itself, while the shake acts on the separate feed icon.
		 */
		final View blinkView = badge;
		/**
		 * Cleared by updateBadge when the count is 0 and by onDestroy.
		 */
		boolean shaking;
	}

	/**
	 * Keeps the info of one's own center, as JSON, in the user's preferences.
	 */
	class InfoCache {
		final SharedPreferences prefs = PreferencesHelper.getPreferences(UsercenterActivity.this,
				UserPrefs.getPreferencesName());

		void put(String key, String json) {
			// commit writes synchronously on the calling thread.
			prefs.edit().putString(key, json).commit();
		}

		String get(String key) {
			// null when nothing is stored, which onCreate treats as no cache.
			return prefs.getString(key, null);
		}
	}

	/**
	 * A list that takes pages of posts at a position (UsercenterCallback, UsercenterInfoPostsCallback).
	 */
	interface PostPages {
		void setPageInfo(long seq, int lastPage);

		void addItems(int position, ArrayList<SpreadFeedItem> posts);
	}

	/**
	 * Paging fields for a PostPages list: the next seq, the last-page flag and the position new
	 * items go to.
	 */
	static class ListSection {
		long seq;
		int lastPage;
		int position;
		PostPages adapter;
	}

	/**
	 * The same fields as ListSection plus the owning activity.
	 */
	static class SectionState {
		long seq;
		int lastPage;
		int position;
		UsercenterActivity activity;
		PostPages adapter;
	}
}
