package com.zenvivel.fly.push;

import com.b.a.a.b_2;

public class PushPayload{
	@b_2(a = "t")
	public int type;// 1跳转到动态详情，2跳转到数据统计，3跳转到系统消息，4可以分享的网页，5网页，6用户中心
	/**
	 * postId is read only for types 1 and 2; accountId for types 1, 2 and 6.
	 */
	@b_2(a = "postid")
	public long postId;
	@b_2(a = "accountid")
	public int accountId;
	@b_2(a = "url")
	public String url;
	@b_2(a = "desc")
	public String desc;
	@b_2(a = "title")
	public String title;
	@b_2(a = "nickname")
	public String nickname;
}
