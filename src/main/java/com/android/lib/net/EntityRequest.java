package com.android.lib.net;

import com.android.a.n;
import com.android.a.q;

import org.apache.http.HttpEntity;

/**
 * HttpClientStack only accepts this request type and sends getEntity() as the body.
 */
public abstract class EntityRequest<T> extends n<T> {

	public EntityRequest(int method, String url, q.a_2 listener) {
		super(method, url, listener, null);
	}

	protected abstract HttpEntity getEntity();

}
