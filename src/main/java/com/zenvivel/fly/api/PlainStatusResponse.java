/*
 * Reads a reply that carries only code and message, and builds a form body made only of pairs the
 * caller supplies. EmptyFormRequest has no fields of its own. buildEntity() therefore produces an
 * empty UTF-8 URL-encoded body, and buildEntity(list) sends exactly the listed pairs.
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

public class PlainStatusResponse implements ApiResult {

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
	
	public static class EmptyFormRequest implements EntityBuilder {
		
		HashMap<String, Integer> paramFlags = new HashMap<String, Integer>();
		
		@Override
		public HttpEntity buildEntity() throws UnsupportedEncodingException {
			return buildEntity(null);
		}

		@Override
		public HttpEntity buildEntity(ArrayList<NameValuePair> appendValues) throws UnsupportedEncodingException {
			// An empty list is still wrapped, giving a zero-length form body rather than null.
			List<org.apache.http.NameValuePair> valueList = new LinkedList<org.apache.http.NameValuePair>();

	        if (appendValues != null) {
	        	// Pairs go out in list order; for a=1 and b=x y the body is a=1&b=x+y under form
	        	// encoding.
	        	for (NameValuePair pair : appendValues) {
	        		valueList.add(new BasicNameValuePair(pair.name, pair.value));
	        	}
	        }
	        return new UrlEncodedFormEntity(valueList, "utf-8");
		}
	}
	
}
