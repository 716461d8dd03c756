package com.android.lib.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * HTTP clients that may be shared between threads.
 */
public class HttpClientFactory {

	public static DefaultHttpClient createDefaultHttpClient() {
		return new DefaultHttpClient(new PoolingClientConnectionManager());
	}

	public static HttpClient createHttpClient() {
		return createDefaultHttpClient();
	}
}
