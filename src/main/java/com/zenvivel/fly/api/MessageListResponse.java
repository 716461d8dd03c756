/*
 * Parses one page of messages and builds the form body that requests it. The page carries a page
 * number, a count, a seq value, a lastpage value and a list of Models.CommentEntry. Gson fills
 * MessagePageData from its keys, and missing keys leave zeros and an empty list.
 * MessageListRequest flags fromid, toid and seq as their setters are called. buildEntity emits
 * only the flagged values, in that fixed order, then the appended pairs, as UTF-8 form data.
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

public class MessageListResponse implements ApiResult {
	@SerializedName("code")
	public int code = 0;
	@SerializedName("message")
	public String message = "";
	@SerializedName("data")
	public MessagePageData data = new MessagePageData();

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
	
	public MessagePageData getData() {
		return data;
	}
	
	public static class MessagePageData {
		@SerializedName("page")
		public int page = 0;
		@SerializedName("count")
		public int count = 0;
		/**
		 * Held as a long, the same type that MessageListRequest sends under its own seq key.
		 */
		@SerializedName("seq")
		public long seq = 0;
		/**
		 * Kept as the raw int from the reply, and nothing here turns it into a boolean.
		 */
		@SerializedName("lastpage")
		public int lastPage = 0;
		@SerializedName("messages")
		public ArrayList<Models.CommentEntry> messages = new ArrayList<Models.CommentEntry>();
		
		public long getSeq() {
			return seq;
		}

		public int getLastPage() {
			return lastPage;
		}

		public ArrayList<Models.CommentEntry> getMessages() {
			return messages;
		}
		
	}
	
	public static class MessageListRequest implements EntityBuilder {
		
		@SerializedName("fromid")
		public int fromId = 0;
		@SerializedName("toid")
		public int toId = 0;
		@SerializedName("seq")
		public long seq = 0;
		
		/**
		 * Records which of the three fields came through a setter. Setting only toid gives the
		 * body toid=N, with no fromid or seq.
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
		
		public void setSeq(long seq) {
			this.seq = seq;
			this.paramFlags.put("seq", new Integer(1));
		}
		
		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity(null);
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
	        if (paramFlags.containsKey("seq")) {
	        	// For fromid 3, toid 9 and seq 120 the body is fromid=3&toid=9&seq=120, in this
	        	// order whatever order the setters ran in.
	        	valueList.add(new BasicNameValuePair("seq", String.valueOf(seq)));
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
