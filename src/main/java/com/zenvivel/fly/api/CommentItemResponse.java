/*
 * Parses a reply of code, message and one comment held under data.item, and builds the form body
 * with fromid, toid and comment. The nested default objects keep data and data.item non-null when
 * those keys are missing from the JSON. CommentRequest's setters store a value and flag it.
 * buildEntity sends only the flagged values, in a fixed order, then any appended pairs,
 * URL-encoded as UTF-8.
 */
package com.zenvivel.fly.api;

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
import com.google.gson.annotations.SerializedName;

public class CommentItemResponse implements ApiResult {
	@SerializedName("code")
	public int code = 0;
	@SerializedName("message")
	public String message = "";
	@SerializedName("data")
	public CommentItemData data = new CommentItemData();

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
	
	/**
	 * Wrapper matching the JSON shape {"item": {...}}, so the comment sits one level below data.
	 */
	public static class CommentItemData {
		@SerializedName("item")
		public Models.CommentEntry item = new Models.CommentEntry();
		
	}
	
	public static class CommentRequest implements EntityBuilder {
		
		@SerializedName("fromid")
		public int fromId = 0;
		@SerializedName("toid")
		public int toId = 0;
		@SerializedName("comment")
		public String comment = "";
		
		/**
		 * Keys name the fields set through setters, and buildEntity checks only their presence.
		 * Calling a setter twice still sends one pair, carrying the last value.
		 */
		HashMap<String, Integer> paramFlags = new HashMap<String, Integer>();
		
		public void setFromId(int fromId) {
			this.fromId = fromId;
			this.paramFlags.put("fromid", new Integer(1));
		}

		public void setToId(int toId) {
			this.toId = toId;
			this.paramFlags.put("toid", new Integer(1));
		}
		
		public void setComment(String comment) {
			this.comment = comment;
			this.paramFlags.put("comment", new Integer(1));
		}
		
		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			// The cast sends the null to the list overload, and a null list adds no extra pairs.
			return buildEntity((ArrayList<NameValuePair>) null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendValues) throws UnsupportedEncodingException {
			List<org.apache.http.NameValuePair> valueList = new LinkedList<org.apache.http.NameValuePair>();

	        if (paramFlags.containsKey("fromid")) {
	        	valueList.add(new BasicNameValuePair("fromid", String.valueOf(fromId)));
	        }
	        if (paramFlags.containsKey("toid")) {
	        	valueList.add(new BasicNameValuePair("toid", String.valueOf(toId)));
	        }
	        if (paramFlags.containsKey("comment")) {
	        	// String.valueOf turns a null comment into the text null instead of skipping the
	        	// pair; an empty string sends comment= with no value.
	        	valueList.add(new BasicNameValuePair("comment", String.valueOf(comment)));
	        }
	        
	        if (appendValues != null) {
	        	for (NameValuePair pair : appendValues) {
	        		valueList.add(new BasicNameValuePair(pair.name, pair.value));
	        	}
	        }
	        return new UrlEncodedFormEntity(valueList, "utf-8");
		}
	}
}
