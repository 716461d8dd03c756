/*
 * Holds a parsed reply that carries only a code and a message, and builds a form-encoded request
 * body with optional action and refid fields. Callers set values through the setters, which also
 * mark them as present, then call buildEntity to get a UTF-8 url-encoded entity whose pairs follow
 * the fixed order action, refid, then any appended pairs.
 */
package com.zenvivel.fly.api;

import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.android.lib.net.ApiResult;
import com.android.lib.net.EntityBuilder;

public class ActionResponse implements ApiResult {

	@SerializedName("code")
	public int code = 0;

	@Override
	public int getCode() {
		return this.code;
	}

	@SerializedName("message")
	public String message = "";

	@Override
	public String getMessage() {
		return this.message;
	}

	public static class ActionRequest implements EntityBuilder {
		@SerializedName("action")
		public int action = 0;

		@SerializedName("refid")
		public long refId = 0L;

		/**
		 * Records which setters have run; only keys found here reach the body, so assigning the
		 * public field directly leaves it out of the request.
		 */
		HashMap<String, Integer> presentKeys = new HashMap<String, Integer>();

		public void setAction(int val) {
			this.action = val;
			this.presentKeys.put("action", 1);
		}

		public void setRefId(long val) {
			this.refId = val;
			this.presentKeys.put("refid", 1);
		}

		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			// The cast picks the list overload, so this builds the same body with no appended
			// pairs; with no setter called either, the body is empty.
			return buildEntity((ArrayList<NameValuePair>) null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams)
				throws UnsupportedEncodingException {
			List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();

			if (this.presentKeys.containsKey("action")) {
				pairs.add(new BasicNameValuePair("action", String.valueOf(this.action)));
			}

			if (this.presentKeys.containsKey("refid")) {
				pairs.add(new BasicNameValuePair("refid", String.valueOf(this.refId)));
			}

			if (appendedParams != null) {
				for (NameValuePair appendedParam : appendedParams) {
					pairs.add(new BasicNameValuePair(appendedParam.name, appendedParam.value));
				}
			}

			return new UrlEncodedFormEntity(pairs, "utf-8");
		}

	}
}
