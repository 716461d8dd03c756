package com.android.lib.net;

import com.android.a.b.j;
import com.android.a.n;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Every request is sent as a POST carrying EntityRequest.getEntity(). Any other request type
 * throws IllegalStateException.
 */
public class HttpClientStack implements j {
	/**
	 * Keeps the client passed in, while client itself may be changed by subclasses.
	 */
	protected final HttpClient originalClient;
	protected HttpClient client;

	public HttpClientStack(HttpClient client) {
		this.originalClient = client;
		this.client = client;
	}

	private static void addHeaders(HttpUriRequest request, Map<String, String> map) {
		for (String key : map.keySet()) {
			request.setHeader(key, (String) map.get(key));
		}
	}

	@Override
	public HttpResponse a(n<?> request, Map<String, String> map)
			throws IOException, com.android.a.a_2 {

		HttpUriRequest uriRequest = createRequest(request, map);
		// The map's headers are set first and the request's own second, so on a duplicate name the
		// request's value wins.
		addHeaders(uriRequest, map);
		addHeaders(uriRequest, request.l());
		// Runs after the headers are set, right before execute.
		prepareRequest(uriRequest);

		uriRequest.getParams();
		request.v();
		
		return client.execute(uriRequest);
	}

	static HttpUriRequest createRequest(n<?> request, Map<String, String> map)
			throws com.android.a.a_2 {
		HttpPost httpRequest = new HttpPost(request.g());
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
