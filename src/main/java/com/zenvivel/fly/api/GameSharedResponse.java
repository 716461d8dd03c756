/*
 * Holds a reply made only of code and message, and builds a form body that carries one long id.
 * IdRequest sends id only after setId has flagged it, followed by any appended pairs, encoded as
 * UTF-8 form data.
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

public class GameSharedResponse implements ApiResult {

	@SerializedName("code")
	public int code = 0;
	@SerializedName("message")
	public String message = "";

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public String getMessage() {
		return message;
	}
	
	public static class IdRequest implements EntityBuilder {
		
		@SerializedName("id")
		public long id = 0;
		
		/**
		 * The presence of a key marks id as set; without a setId call the body holds only the
		 * appended pairs, or nothing.
		 */
		HashMap<String, Integer> paramFlags = new HashMap<String, Integer>();
		
		public void setId(long id) {
			this.id = id;
			paramFlags.put("id", new Integer(1));
		}

		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity(null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendValues) throws UnsupportedEncodingException {
			List<org.apache.http.NameValuePair> valueList = new LinkedList<org.apache.http.NameValuePair>();

	        if (paramFlags.containsKey("id")) {
	        	// id is a long, so values beyond the int range are written in full, for example
	        	// 5000000000 gives id=5000000000.
	        	valueList.add(new BasicNameValuePair("id", String.valueOf(id)));
	        }
	        
	        // A null list, as passed by buildEntity(), adds nothing.
	        if (appendValues != null) {
	        	for (NameValuePair pair : appendValues) {
	        		valueList.add(new BasicNameValuePair(pair.name, pair.value));
	        	}
	        }
	        return new UrlEncodedFormEntity(valueList, "utf-8");
		}
	}
	
}
