/*
 * Maps a reply that carries only a code and a message, and builds a form body with up to four
 * location fields. LocationRequest keeps lat and lon as strings, so they are sent exactly as the
 * caller formatted them. Each setter stores its value and marks the key; buildEntity then emits
 * lat, lon, city, country in that order, skipping unset ones, followed by any appended pairs.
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

public class StatusResponse implements ApiResult {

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

	public static class LocationRequest implements EntityBuilder {
		@SerializedName("lat")
		public String lat = "";

		@SerializedName("lon")
		public String lon = "";

		@SerializedName("city")
		public String city = "";

		@SerializedName("country")
		public String country = "";

		/**
		 * A field assigned directly through its public member is not marked here and so is not
		 * sent.
		 */
		HashMap<String, Integer> presentKeys = new HashMap<String, Integer>();

		public void setLat(String val) {
			this.lat = val;
			this.presentKeys.put("lat", 1);
		}

		public void setLon(String val) {
			this.lon = val;
			this.presentKeys.put("lon", 1);
		}

		public void setCity(String val) {
			this.city = val;
			this.presentKeys.put("city", 1);
		}

		public void setCountry(String val) {
			this.country = val;
			this.presentKeys.put("country", 1);
		}

		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity((ArrayList<NameValuePair>) null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendedParams)
				throws UnsupportedEncodingException {
			List<org.apache.http.NameValuePair> pairs = new LinkedList<org.apache.http.NameValuePair>();

			if (this.presentKeys.containsKey("lat")) {
				// String.valueOf on a String returns it unchanged, but a null passed to setLat
				// becomes the text null in the body.
				pairs.add(new BasicNameValuePair("lat", String.valueOf(this.lat)));
			}

			if (this.presentKeys.containsKey("lon")) {
				pairs.add(new BasicNameValuePair("lon", String.valueOf(this.lon)));
			}

			if (this.presentKeys.containsKey("city")) {
				pairs.add(new BasicNameValuePair("city", String.valueOf(this.city)));
			}

			if (this.presentKeys.containsKey("country")) {
				pairs.add(new BasicNameValuePair("country", String.valueOf(this.country)));
			}

			if (appendedParams != null) {
				for (NameValuePair appendedParam : appendedParams) {
					pairs.add(new BasicNameValuePair(appendedParam.name, appendedParam.value));
				}
			}

			// Example: setLat("31.2") and setCity("Paris") alone give lat=31.2&city=Paris;
			// non-ASCII text is percent-encoded from its UTF-8 bytes.
			return new UrlEncodedFormEntity(pairs, "utf-8");
		}

	}
}
