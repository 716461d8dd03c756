/*
 * API request base that ties request progress to the BaseActivity overlay and adds a referrer form
 * field. prepare shows the overlay with the message when the context is a BaseActivity and the
 * message is not empty. onRequestStart then sends state 2 to remove the overlay.
 */
package com.zenvivel.fly.request;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.lib.net.ApiRequest;
import com.android.lib.net.ApiResult;
import com.android.lib.net.EntityBuilder;
import com.zenvivel.fly.base.BaseActivity;

import java.util.ArrayList;

public class ReferrerLoader<T extends ApiResult> extends ApiRequest<T> {

	public ReferrerLoader(Fragment fragment) {
		super(fragment);
	}

	public ReferrerLoader(Context context) {
		super(context);
	}

	/**
	 * Hook without the result: the four-argument onError forwards here, and by default nothing
	 * happens.
	 */
	public void onError(Exception e, int responseCode, String responseMessage) {
	}

	@Override
	public void onError(Exception e, T result, int responseCode,
			String responseMessage) {
		onError(e, responseCode, responseMessage);
	}

	@Override
	public void onSuccess(T result) {

	}

	@Override
	protected void prepare(Context context, String message) {
		super.prepare(context, message);
		if (!TextUtils.isEmpty(message) && context != null
				&& context instanceof BaseActivity) {
			// 显示进度提示
			((BaseActivity) context).dispatchState(1,
					message);
		}
	}

	@Override
	protected void onRequestStart(Context context) {
		super.onRequestStart(context);
		if (context != null && context instanceof BaseActivity) {
			// 移除进度提示
			((BaseActivity) context).dispatchState(2);
		}
	}

	@Override
	public ArrayList<EntityBuilder.NameValuePair> getFormParams() {
		ArrayList<EntityBuilder.NameValuePair> list = new ArrayList<EntityBuilder.NameValuePair>();
		if (referrerId != 0) {
			list.add(new EntityBuilder.NameValuePair("referrer", String.valueOf(referrerId)));
		}
		return list;
	}

	private static int referrerId = 0;

}
