package com.zenvivel.fly.api;

/**
 * A page of an account's posts, in the same shape as UsercenterListResponse.
 */
public class UserInfoResponse extends UsercenterListResponse {
}
