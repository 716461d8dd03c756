package com.zenvivel.fly.api;

import java.util.ArrayList;

import com.android.lib.net.ApiResult;
import com.google.gson.annotations.SerializedName;

/**
 * The user center of one account (user/center, sent with AccountResponse.AccountSeqRequest): its
 * profile, title, prize and infection counts, joined activities, follows and fans.
 */
public class UsercenterInfoResponse implements ApiResult {
	@SerializedName("code")
	public int code = 0;
	@SerializedName("message")
	public String message = "";
	@SerializedName("data")
	public UsercenterInfo data = new UsercenterInfo();

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public UsercenterInfo getData() {
		return data;
	}

	/**
	 * A page of posts; the info may carry the first one.
	 */
	public static class InfoData extends UsercenterListResponse.PostPage {
	}

	public static class UsercenterInfo extends InfoData {
		@SerializedName("profile")
		public Profile profile = new Profile();
		@SerializedName("stat")
		public Stat stat = new Stat();
		@SerializedName("vprize")
		public Counter vprize = new Counter();
		@SerializedName("infections")
		public Counter infections = new Counter();
		@SerializedName("activitys")
		public ArrayList<Models.ActivityInfo> activities = new ArrayList<Models.ActivityInfo>();
		@SerializedName("following")
		public ArrayList<Models.FriendUser> following = new ArrayList<Models.FriendUser>();
		@SerializedName("fans")
		public ArrayList<Models.FriendUser> fans = new ArrayList<Models.FriendUser>();

		public Profile getProfile() {
			return profile;
		}

		public Stat getStat() {
			return stat;
		}

		public Counter getVprize() {
			return vprize;
		}

		public Counter getInfections() {
			return infections;
		}

		public ArrayList<Models.ActivityInfo> getActivities() {
			return activities;
		}

		public ArrayList<Models.FriendUser> getFollowing() {
			return following;
		}

		public ArrayList<Models.FriendUser> getFans() {
			return fans;
		}
	}

	/**
	 * The account, how the viewer relates to it (2 followed, 1 no button, else not followed) and
	 * its unread news.
	 */
	public static class Profile extends Models.User {
		@SerializedName("relationship")
		public int relationship = 0;
		@SerializedName("countunread")
		public int countUnread = 0;

		public int getRelationship() {
			return relationship;
		}

		public int getUnreadCount() {
			return countUnread;
		}
	}

	public static class Stat {
		@SerializedName("title")
		public String title = "";

		public String getTitle() {
			return title;
		}
	}

	public static class Counter {
		@SerializedName("count")
		public int count = 0;

		public int getCount() {
			return count;
		}
	}
}
