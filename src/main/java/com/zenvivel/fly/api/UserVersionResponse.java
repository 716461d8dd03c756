/*
 * Maps a reply whose data field is a single Models.AccountInfo object, and builds a form body with
 * up to ten optional fields, three ints and seven strings. Each setter in DeviceInfoRequest stores
 * the value and marks its key, and buildEntity emits only marked keys in the fixed order appid,
 * channelid, equipmentid, applicationversion, systemversion, cellbrand, cellmodel, mac, language,
 * distribution, followed by any appended pairs, as UTF-8 url-encoded form data.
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

public class UserVersionResponse implements ApiResult {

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

	/**
	 * data binds straight to Models.AccountInfo with no intermediate wrapper class, and starts as
	 * a new instance rather than null.
	 */
	@SerializedName("data")
	public Models.AccountInfo data = new Models.AccountInfo();

	public Models.AccountInfo getData() {
		return this.data;
	}

	public static class DeviceInfoRequest implements EntityBuilder {
		@SerializedName("appid")
		public int appId = 0;

		@SerializedName("channelid")
		public int channelId = 0;

		@SerializedName("equipmentid")
		public String equipmentId = "";

		@SerializedName("applicationversion")
		public String applicationVersion = "";

		@SerializedName("systemversion")
		public String systemVersion = "";

		@SerializedName("cellbrand")
		public String cellBrand = "";

		@SerializedName("cellmodel")
		public String cellModel = "";

		@SerializedName("mac")
		public String mac = "";

		@SerializedName("language")
		public String language = "";

		/**
		 * distribution is the only int sent after the string fields; like appid and channelid it
		 * is rendered in decimal by String.valueOf.
		 */
		@SerializedName("distribution")
		public int distribution = 0;

		/**
		 * Records which of the ten setters have run; each key string must match the one tested in
		 * buildEntity, or that field is never sent.
		 */
		HashMap<String, Integer> presentKeys = new HashMap<String, Integer>();

		public void setAppId(int val) {
			this.appId = val;
			this.presentKeys.put("appid", 1);
		}

		public void setChannelId(int val) {
			this.channelId = val;
			this.presentKeys.put("channelid", 1);
		}

		public void setEquipmentId(String val) {
			this.equipmentId = val;
			this.presentKeys.put("equipmentid", 1);
		}

		public void setApplicationVersion(String val) {
			this.applicationVersion = val;
			this.presentKeys.put("applicationversion", 1);
		}

		public void setSystemVersion(String val) {
			this.systemVersion = val;
			this.presentKeys.put("systemversion", 1);
		}

		public void setCellBrand(String val) {
			this.cellBrand = val;
			this.presentKeys.put("cellbrand", 1);
		}

		public void setCellModel(String val) {
			this.cellModel = val;
			this.presentKeys.put("cellmodel", 1);
		}

		public void setMac(String val) {
			this.mac = val;
			this.presentKeys.put("mac", 1);
		}

		public void setLanguage(String val) {
			this.language = val;
			this.presentKeys.put("language", 1);
		}

		public void setDistribution(int val) {
			this.distribution = val;
			this.presentKeys.put("distribution", 1);
		}

		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity((ArrayList<NameValuePair>) null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams)
				throws UnsupportedEncodingException {
			List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();

			// Int fields default to 0, but a 0 is sent only if its setter was called, so an
			// explicit setAppId(0) differs from leaving appid unset.
			if (this.presentKeys.containsKey("appid")) {
				pairs.add(new BasicNameValuePair("appid", String.valueOf(this.appId)));
			}

			if (this.presentKeys.containsKey("channelid")) {
				pairs.add(new BasicNameValuePair("channelid", String.valueOf(this.channelId)));
			}

			if (this.presentKeys.containsKey("equipmentid")) {
				// A null passed to setEquipmentId or any other string setter is sent as the text
				// null, while an empty string is sent as an empty value such as equipmentid=.
				pairs.add(new BasicNameValuePair("equipmentid", String.valueOf(this.equipmentId)));
			}

			if (this.presentKeys.containsKey("applicationversion")) {
				pairs.add(new BasicNameValuePair("applicationversion", String
						.valueOf(this.applicationVersion)));
			}

			if (this.presentKeys.containsKey("systemversion")) {
				pairs.add(new BasicNameValuePair("systemversion", String
						.valueOf(this.systemVersion)));
			}

			if (this.presentKeys.containsKey("cellbrand")) {
				pairs.add(new BasicNameValuePair("cellbrand", String.valueOf(this.cellBrand)));
			}

			if (this.presentKeys.containsKey("cellmodel")) {
				pairs.add(new BasicNameValuePair("cellmodel", String.valueOf(this.cellModel)));
			}

			if (this.presentKeys.containsKey("mac")) {
				pairs.add(new BasicNameValuePair("mac", String.valueOf(this.mac)));
			}
			if (this.presentKeys.containsKey("language")) {
				pairs.add(new BasicNameValuePair("language", String.valueOf(this.language)));
			}

			if (this.presentKeys.containsKey("distribution")) {
				pairs.add(new BasicNameValuePair("distribution", String
						.valueOf(this.distribution)));
			}

			// Example: setAppId(3), setLanguage("en") and an appended pair k=v give
			// appid=3&language=en&k=v; a second setLanguage call replaces en but keeps language in
			// the same position.
			if (appendedParams != null) {
				for (NameValuePair appendedParam : appendedParams) {
					pairs.add(new BasicNameValuePair(appendedParam.name, appendedParam.value));
				}
			}

			return new UrlEncodedFormEntity(pairs, "utf-8");
		}

	}
}
