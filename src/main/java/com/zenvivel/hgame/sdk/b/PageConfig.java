package com.zenvivel.hgame.sdk.b;

import com.b.a.a.b_2;

public class PageConfig {
	
	@b_2(a = "pageType")
	public String pageType = "";
	
	@b_2(a = "overBackButton")
	public boolean overBackButton = false;
	
	@b_2(a = "display")
	public String display = "";

}
