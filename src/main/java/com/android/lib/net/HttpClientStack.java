/*
 * Volley HttpStack that sends each request as an Apache HttpClient POST, taking the body from
 * EntityRequest.getEntity. performRequest builds the request, copies headers, runs the
 * prepareRequest hook for subclasses, sets timeouts and executes it on the client field.
 */
package com.android.lib.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientStack implements HttpStack {
	/**
	 * originalClient is final and keeps the client passed to the constructor; client starts as the
	 * same object but is not final.
	 */
	protected final HttpClient originalClient;
	protected HttpClient client;

	public HttpClientStack(HttpClient client) {
		this.originalClient = client;
		this.client = client;
	}

	private static void addHeaders(HttpUriRequest request, Map<String, String> map) {
		for (String key : map.keySet()) {
			request.setHeader(key, map.get(key));
		}
	}

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> map)
			throws IOException, AuthFailureError {

		HttpUriRequest uriRequest = createRequest(request, map);
		addHeaders(uriRequest, map);
		// Request headers are set after the extra headers, and setHeader replaces values, so on a
		// name clash the request's own value wins.
		addHeaders(uriRequest, request.getHeaders());
		prepareRequest(uriRequest);

		HttpParams params = uriRequest.getParams();
		// The connect timeout is fixed at 5000 ms, while the read timeout follows the request's
		// own timeout.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, request.getTimeoutMs());
		
		return client.execute(uriRequest);
	}

	static HttpUriRequest createRequest(Request<?> request, Map<String, String> map)
			throws AuthFailureError {
		// The request's method is ignored: every request becomes a POST, and one that is not an
		// EntityRequest throws IllegalStateException.
		HttpPost httpRequest = new HttpPost(request.getUrl());
		if (request instanceof EntityRequest) {
			httpRequest.setEntity(((EntityRequest<?>) request).getEntity());
		} else {
			throw new IllegalStateException("Unknown request HttpEntity.");
		}
		return httpRequest;
	}
	
	protected void prepareRequest(HttpUriRequest request) throws IOException {
		
	}
}
