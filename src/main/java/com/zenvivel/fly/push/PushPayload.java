/*
 * Push message body parsed by Gson; the short JSON keys map to these fields, and any absent key
 * leaves its field at 0 or null.
 */
package com.zenvivel.fly.push;

import com.google.gson.annotations.SerializedName;

public class PushPayload{
	@SerializedName("t")
	public int type;// 1跳转到动态详情，2跳转到数据统计，3跳转到系统消息，4可以分享的网页，5网页，6用户中心
	@SerializedName("postid")
	public long postId;
	@SerializedName("accountid")
	public int accountId;
	@SerializedName("url")
	public String url;
	@SerializedName("desc")
	public String desc;
	@SerializedName("title")
	public String title;
	@SerializedName("nickname")
	public String nickname;
}
