package com.zenvivel.hgame.sdk.b;

import com.b.a.a.b_2;

public class GameInfo {
	@b_2(a = "gameId")
	public int gameId = 0;
	
	@b_2(a = "gameUrl")
	public String gameUrl = "";
	
	@b_2(a= "gameDisplay")
	public String gameDisplay = "";
	
	@b_2(a="gameName")
	public String gameName = "";
	
	@b_2(a="gameLogo")
	public String gameLogo = "";
}
