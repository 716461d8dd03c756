/*
 * Request callback for the device report sent when a push notification is opened. Errors go to the
 * parent handling and open nothing. On success it copies session cookies to the WebView, then
 * starts the screen chosen by the payload's type, 1 to 6, passing payload fields as extras.
 */
package com.zenvivel.fly.base;

import android.content.Context;
import android.content.Intent;

import com.android.lib.net.SessionCookies;
import com.zenvivel.fly.api.UserVersionResponse;
import com.zenvivel.fly.push.PushPayload;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.ui.login.WebviewActivity;
import com.zenvivel.fly.ui.main.ShareWebviewActivity;
import com.zenvivel.fly.ui.post.PostDetailActivity;
import com.zenvivel.fly.ui.post.PostStatisticsActivity;
import com.zenvivel.fly.ui.usercenter.FeedbackChatActivity;
import com.zenvivel.fly.ui.usercenter.UsercenterActivity;
import com.zenvivel.fly.utils.CommonUtils;

class PushResponseHandler extends ReferrerLoader<UserVersionResponse> {

	final FlyApplication application;
	final PushPayload payload;
	final Context context;

	/**
	 * The first context runs the request; launchContext is the one used to start activities.
	 */
	PushResponseHandler(FlyApplication application, Context context,
			PushPayload payload, Context launchContext) {
		super(context);
		this.application = application;
		this.payload = payload;
		this.context = launchContext;
	}

	@Override
	public void onError(Exception e, UserVersionResponse result, int responseCode,
			String responseMessage) {
		super.onError(e, result, responseCode, responseMessage);
	}

	@Override
	public void onSuccess(UserVersionResponse result) {
		super.onSuccess(result);
		CommonUtils.log(result.getData());
		// Cookies are synced before any screen opens, so the web pages started below share the app
		// session.
		SessionCookies.getInstance().syncToWebView();

		// Any other type, including 0 when the JSON has no "t", opens nothing.
		// FLAG_ACTIVITY_NEW_TASK is set on every intent because the context may not be an
		// activity.
		if (payload.type == 1) {
			Intent intent = new Intent(context,
					PostDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Extra keys differ per screen: this branch uses "post_id" and "account_id", while
			// type 2 uses "postid" and "accountid".
			intent.putExtra("post_id", payload.postId);
			intent.putExtra("account_id", payload.accountId);
			intent.putExtra("from_push", true);
			context.startActivity(intent);
		} else if (payload.type == 2) {
			Intent intent = new Intent(context,
					PostStatisticsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("postid", payload.postId);
			intent.putExtra("accountid", payload.accountId);
			intent.putExtra("from_push", true);
			context.startActivity(intent);
		} else if (payload.type == 3) {
			Intent intent = new Intent(context,
					FeedbackChatActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("from_push", true);
			// The sender id is the current user's id, taken from the application state.
			intent.putExtra("from_id", FlyApplication.getInstance()
					.getUserInfo().getUserId());
			intent.putExtra("to_id", 100);
			context.startActivity(intent);
		} else if (payload.type == 4) {
			Intent intent = new Intent(context,
					ShareWebviewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("desc", payload.desc);
			// The same URL is sent under both "link" and "args_url".
			intent.putExtra("link", payload.url);
			intent.putExtra("title", payload.title);
			intent.putExtra("args_url", payload.url);
			context.startActivity(intent);
		} else if (payload.type == 5) {
			Intent intent = new Intent(context, WebviewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("args_url", payload.url);
			context.startActivity(intent);
		} else if (payload.type == 6) {
			Intent intent = new Intent(context,
					UsercenterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("accountid", payload.accountId);
			intent.putExtra("nickname", payload.nickname);
			context.startActivity(intent);
		}

	}
}
