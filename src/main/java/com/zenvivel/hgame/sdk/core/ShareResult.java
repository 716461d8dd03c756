/*
 * Share outcome that SdkFacade builds with code 0, -2 or -1 for success, failure or cancel. toJson
 * emits code, message, showMessage and data as JSON strings; for example, code -2 becomes "-2".
 */
package com.zenvivel.hgame.sdk.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareResult implements Result {
	public int code = -1;
	public String message = null;
	public String data;
	public String showMessage = null;

	public ShareResult(String data, int code, String message, String showMsg) {
		this.data = data;
		this.code = code;
		this.message = message;
		this.showMessage = showMsg;
	}

	public String toJson() {
		Map<String, String> rc = new HashMap<String, String>();
		rc.put("code", String.valueOf(code));
		rc.put("message", message);
		rc.put("showMessage", showMessage);
		rc.put("data", data);
		JSONObject json = new JSONObject(rc);
		return json.toString();
	}
}
