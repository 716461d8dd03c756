/*
 * Gson model of the game details the page sends through WebAppInterface.gameInfo; keys missing
 * from the JSON keep their 0 or empty-string defaults.
 */
package com.zenvivel.hgame.sdk.b;

import com.google.gson.annotations.SerializedName;

public class GameInfo {
	@SerializedName("gameId")
	public int gameId = 0;
	
	@SerializedName("gameUrl")
	public String gameUrl = "";
	
	@SerializedName("gameDisplay")
	public String gameDisplay = "";
	
	@SerializedName("gameName")
	public String gameName = "";
	
	@SerializedName("gameLogo")
	public String gameLogo = "";
}
