/*
 * Gson model of share content that maps img_url and media_url onto imgUrl and mediaUrl, with every
 * field defaulting to an empty string.
 */
package com.zenvivel.hgame.sdk.b;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {
	
	@SerializedName("title")
	public String title = "";
	
	@SerializedName("message")
	public String message = "";
	
	@SerializedName("url")
	public String url = "";
	
	@SerializedName("img_url")
	public String imgUrl = "";
	
	@SerializedName("media_url")
	public String mediaUrl = "";
}
