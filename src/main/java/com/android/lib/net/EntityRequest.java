/*
 * Volley request base that supplies its POST body as an HttpEntity; HttpClientStack.createRequest
 * accepts no other request type.
 */
package com.android.lib.net;

import com.android.volley.Request;
import com.android.volley.Response;

import org.apache.http.HttpEntity;

public abstract class EntityRequest<T> extends Request<T> {

	public EntityRequest(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}

	protected abstract HttpEntity getEntity();

}
