package com.zenvivel.fly.api;

import java.util.ArrayList;

import com.android.lib.net.ApiResult;
import com.google.gson.annotations.SerializedName;

/**
 * One page of an account's posts in the user center (user/centerposts, sent with
 * AccountResponse.AccountSeqRequest).
 */
public class UsercenterListResponse implements ApiResult {
	@SerializedName("code")
	public int code = 0;
	@SerializedName("message")
	public String message = "";
	@SerializedName("data")
	public PostPage data = new PostPage();

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public PostPage getData() {
		return data;
	}

	/**
	 * seq is the cursor for the next page, and lastpage is 1 on the last one.
	 */
	public static class PostPage {
		@SerializedName("seq")
		public long seq = 0;
		@SerializedName("lastpage")
		public int lastPage = 0;
		@SerializedName("posts")
		public ArrayList<Models.SpreadFeedItem> posts = new ArrayList<Models.SpreadFeedItem>();

		public long getSeq() {
			return seq;
		}

		public int getLastPage() {
			return lastPage;
		}

		public ArrayList<Models.SpreadFeedItem> getPosts() {
			return posts;
		}
	}
}
