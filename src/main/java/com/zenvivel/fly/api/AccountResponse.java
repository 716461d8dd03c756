/*
 * Maps a JSON reply of code, message and a Models.FriendListData payload, and builds the form body
 * for the matching request. Gson fills the public fields by their @SerializedName keys, and a key
 * the reply lacks leaves the field at its initializer value. AccountSeqRequest is filled through
 * its setters and then turned into a UTF-8 URL-encoded form by buildEntity.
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

public class AccountResponse implements ApiResult {

	@SerializedName("code")
	public int code = 0;
	@SerializedName("message")
	public String message = "";
	@SerializedName("data")
	public Models.FriendListData data = new Models.FriendListData();

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
	
	public Models.FriendListData getData() {
		return data;
	}
	
	public static class AccountSeqRequest implements EntityBuilder {
		
		@SerializedName("accountid")
		public int accountId = 0;
		@SerializedName("seq")
		public long seq = 0;
		
		/**
		 * Records which fields were set through a setter. Only the keys are read, so the value 1
		 * is ignored, and a field assigned directly without its setter is left out of the body.
		 */
		HashMap<String, Integer> paramFlags = new HashMap<String, Integer>();
		
		public void setAccountId(int accountId) {
			this.accountId = accountId;
			paramFlags.put("accountid", new Integer(1));
		}
		
		public void setSeq(long seq) {
			this.seq = seq;
			paramFlags.put("seq", new Integer(1));
		}
		
		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity(null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendValues) throws UnsupportedEncodingException {
			List<org.apache.http.NameValuePair> valueList = new LinkedList<org.apache.http.NameValuePair>();

	        // Pairs come out in a fixed order, accountid then seq, whatever order the setters ran
	        // in; for accountid 7 and seq 42 the body is accountid=7&seq=42.
	        if (paramFlags.containsKey("accountid")) {
	        	valueList.add(new BasicNameValuePair("accountid", String.valueOf(accountId)));
	        }
	        if (paramFlags.containsKey("seq")) {
	        	valueList.add(new BasicNameValuePair("seq", String.valueOf(seq)));
	        }
	        
	        // Extra pairs follow the flagged fields unchanged, and a name that repeats a flagged
	        // key yields both pairs.
	        if (appendValues != null) {
	        	for (NameValuePair pair : appendValues) {
	        		valueList.add(new BasicNameValuePair(pair.name, pair.value));
	        	}
	        }
	        return new UrlEncodedFormEntity(valueList, "utf-8");
		}
	}
	
}
