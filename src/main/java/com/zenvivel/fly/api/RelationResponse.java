/*
 * Parses a relation reply, which holds a relationship code and a count under data, and builds the
 * form body for a follow request. FollowRequest's setters flag followid and isfollow. buildEntity
 * writes the flagged ones in that order, then any appended pairs, as UTF-8 form data. RelationData
 * defaults to zeros when keys are absent.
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

public class RelationResponse implements ApiResult {
	@SerializedName("code")
	public int code = 0;
	@SerializedName("message")
	public String message = "";
	@SerializedName("data")
	public RelationData data = new RelationData();
	
	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
	
	public RelationData getData() {
		return data;
	}
	
	/**
	 * relationship stays 0 when the response carries no such key. count: the followers the
	 * account has now.
	 */
	public static class RelationData {
		@SerializedName("relationship")
		public int relationship = 0;
		@SerializedName("count")
		public int count = 0;

		public int getRelationship() {
			return relationship;
		}

		public int getCount() {
			return count;
		}
	}
	
	public static class FollowRequest implements EntityBuilder {
		@SerializedName("followid")
		public int followId = 0;
		@SerializedName("isfollow")
		public int isFollow = 0;
		
		/**
		 * Key presence marks the fields that were set. A FollowRequest with no setter calls yields
		 * an empty body apart from any appended pairs.
		 */
		HashMap<String, Integer> paramFlags = new HashMap<String, Integer>();
		
		public void setFollowId(int followId) {
			this.followId = followId;
			paramFlags.put("followid", new Integer(1));
		}
		
		public void setIsFollow(int isFollow) {
			this.isFollow = isFollow;
			paramFlags.put("isfollow", new Integer(1));
		}

		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity(null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendValues) throws UnsupportedEncodingException {
			List<org.apache.http.NameValuePair> valueList = new LinkedList<org.apache.http.NameValuePair>();

	        if (paramFlags.containsKey("followid")) {
	        	valueList.add(new BasicNameValuePair("followid", String.valueOf(followId)));
	        }
	        if (paramFlags.containsKey("isfollow")) {
	        	// isfollow is sent as its int in decimal; for followid 12 and isfollow 1 the body
	        	// is followid=12&isfollow=1.
	        	valueList.add(new BasicNameValuePair("isfollow", String.valueOf(isFollow)));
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
