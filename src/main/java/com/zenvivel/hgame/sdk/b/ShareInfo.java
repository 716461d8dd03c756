package com.zenvivel.hgame.sdk.b;

import com.b.a.a.b_2;

public class ShareInfo {
	
	@b_2(a = "title")
	public String title = "";
	
	@b_2(a = "message")
	public String message = "";
	
	@b_2(a = "url")
	public String url = "";
	
	@b_2(a = "img_url")
	public String imgUrl = "";
	
	@b_2(a = "media_url")
	public String mediaUrl = "";
}
