/*
 * Ticket outcome whose toJson returns rawJson unchanged when it is non-empty, and otherwise builds
 * a JSON object from the separate fields.
 */
package com.zenvivel.hgame.sdk.core;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TicketResult implements Result {
	public TicketResult(String rawJson) {
		this.rawJson = rawJson;
	}

	/**
	 * appKey and timestamp go through String.valueOf, so a null appKey becomes the text "null" and
	 * an unset timestamp becomes "0".
	 */
	public String toJson() {
		Map<String, String> rc = new HashMap<String, String>();
		rc.put("app_key", String.valueOf(appKey));
		rc.put("timestamp", String.valueOf(timestamp));
		rc.put("ticket", ticket);
		rc.put("user_type", userType);
		rc.put("nonce", nonce);
		rc.put("signature", signature);
		JSONObject json = new JSONObject(rc);
		return TextUtils.isEmpty(rawJson) ? json.toString() : rawJson;
	}

	public String rawJson;
	public String ticket;
	public String userType;
	public String appKey;
	public String signature;
	public String nonce;
	public int timestamp;

}
