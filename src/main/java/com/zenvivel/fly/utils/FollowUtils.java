/*
 * Sends a friend/follow request for the account with the given flag through a new ReferrerLoader
 * and returns at once. The loader parses the reply as RelationResponse, but nothing here acts on
 * it.
 */
package com.zenvivel.fly.utils;

import android.content.Context;

import com.zenvivel.fly.api.RelationResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Follows (isFollow 1) or unfollows (0) an account through friend/follow. The caller has already
 * updated its views; the reply is not read.
 */
public class FollowUtils {

	public static void changeFollow(Context context, int accountId, int isFollow) {
		ReferrerLoader<RelationResponse> loader = new ReferrerLoader<RelationResponse>(context);
		RelationResponse.FollowRequest request = new RelationResponse.FollowRequest();
		request.setFollowId(accountId);
		request.setIsFollow(isFollow);
		loader.sendRequest("friend/follow", request, RelationResponse.class);
	}
}
