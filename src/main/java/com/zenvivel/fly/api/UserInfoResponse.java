package com.zenvivel.fly.api;

import com.android.lib.net.ApiResult;
import com.google.gson.annotations.SerializedName;

/**
 * A page of an account's posts, in the same shape as UsercenterListResponse.
 */
public class UserInfoResponse implements ApiResult {
	@SerializedName("code")
	public int code = 0;
	@SerializedName("message")
	public String message = "";
	@SerializedName("data")
	public UsercenterListResponse.PostPage data = new UsercenterListResponse.PostPage();

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public UsercenterListResponse.PostPage getData() {
		return data;
	}
}
