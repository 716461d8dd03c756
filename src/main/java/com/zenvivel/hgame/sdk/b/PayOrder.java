/*
 * Gson model of a payment order that maps snake_case JSON keys such as total_fee, app_key, open_id
 * and orderno onto camelCase fields. appKey, openId and signature start as null, while the text
 * fields start empty.
 */
package com.zenvivel.hgame.sdk.b;

import com.google.gson.annotations.SerializedName;

public class PayOrder {
	
	@SerializedName("description")
	public String description = "";

	@SerializedName("subject")
	public String subject = "";

	@SerializedName("total_fee")
	public double totalFee;

	@SerializedName("app_key")
	public String appKey;
	
	@SerializedName("open_id")
	public String openId;
	
	@SerializedName("timestamp")
	public long timestamp;
	
	@SerializedName("orderno")
	public String orderNo = "";
	
	@SerializedName("signature")
	public String signature;
}
