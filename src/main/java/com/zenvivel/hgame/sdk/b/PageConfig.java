/*
 * Gson model of page settings: WebviewActivity reads overBackButton for the back key and display
 * to schedule screen changes.
 */
package com.zenvivel.hgame.sdk.b;

import com.google.gson.annotations.SerializedName;

public class PageConfig {
	
	@SerializedName("pageType")
	public String pageType = "";
	
	@SerializedName("overBackButton")
	public boolean overBackButton = false;
	
	@SerializedName("display")
	public String display = "";

}
