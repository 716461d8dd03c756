package com.zenvivel.hgame.sdk.b;

import com.b.a.a.b_2;

public class PayOrder {
	
	@b_2(a = "description")
	public String description = "";

	@b_2(a = "subject")
	public String subject = "";

	@b_2(a = "total_fee")
	public double totalFee;

	@b_2(a = "app_key")
	public String appKey;
	
	@b_2(a = "open_id")
	public String openId;
	
	@b_2(a = "timestamp")
	public long timestamp;
	
	@b_2(a = "orderno")
	public String orderNo = "";
	
	@b_2(a = "signature")
	public String signature;
}
