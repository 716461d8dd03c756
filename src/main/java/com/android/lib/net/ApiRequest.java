/*
 * Sends POST requests whose body comes from an EntityBuilder to the host in the shared config. It
 * parses the JSON reply with Gson into the caller's result class and hands the result to subclass
 * callbacks. sendRequest builds the URL, runs prepare and adds the request to one static queue;
 * that queue's HttpClientStack then asks getEntity for the body. On delivery, cookies are copied
 * back to SessionCookies, and callbacks run only while the Context or Fragment that started the
 * request is still alive. The queue and cookie stack are built lazily by the first request sent
 * with a non-null Context.
 */
package com.android.lib.net;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.lib.app.ComponentHolder;
import com.android.lib.util.HttpCache;
import com.android.lib.util.HttpClientFactory;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

public abstract class ApiRequest<T extends ApiResult> extends EntityRequest<T> implements ResponseListener<T> {
	private static final String JSON_CONTENT_TYPE = String.format(
			"application/json; charset=%s", "utf-8");

	/**
	 * Weak references keep a pending request from holding a closed Activity or Fragment in memory;
	 * at most one of the two is set, by whichever constructor ran.
	 */
	private WeakReference<Context> contextRef;
	private WeakReference<Fragment> fragmentRef;

	private EntityBuilder body;
	private Class responseClass;
	private String url = "";

	/**
	 * Shared by every ApiRequest; cookieStack is the stack inside requestQueue's network, and both
	 * are assigned only in getQueue.
	 */
	private static RequestQueue requestQueue;
	private static CookieHttpStack cookieStack;

	public ApiRequest(Context context) {
		// The URL is set in sendRequest
		super(Method.POST, "", null);
		// With a null context neither reference is set, so getContext returns null and sendRequest
		// never queues this request.
		if (context != null) {
			this.contextRef = new WeakReference<Context>(context);
		}
	}
	
	public ApiRequest(Fragment fragment) {
		super(Method.POST, "", null);
		if (fragment != null)
			this.fragmentRef = new WeakReference<Fragment>(fragment);
	}

	public void sendRequest(String path, EntityBuilder body, Class responseClass) {
		sendRequest(path, body, responseClass, null);
	}

	public void sendRequest(String path, EntityBuilder body, Class responseClass, String tag) {
		sendRequest(path, body, responseClass, tag, false);
	}

	public void sendRequest(String path, EntityBuilder body, Class responseClass, String tag, boolean isHttps) {
		this.body = body;
		this.responseClass = responseClass;
		this.url = new StringBuilder().append(isHttps ? "https://" : "http://").append(getBaseUrl()).append(path).toString();

		Context context = getContext();
		// prepare runs even when there is no context; in that case the request is then dropped
		// without any callback.
		prepare(context, tag);
		if (context != null) {
			ApiRequest.getQueue(context).add(this);
		}
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getCacheKey() {
		return url;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String jsonString;
		try {
			// Uses the charset from the Content-Type header, defaulting to UTF-8; if that charset
			// is unsupported, the platform default decodes the bytes.
			jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			jsonString = new String(response.data);
		}

		// The cast is unchecked, so responseClass passed to sendRequest must be the class of T.
		T result = (T) new Gson().fromJson(jsonString,
				responseClass);
		// An empty or null body parses to null and is delivered as an error.
		if (result == null) {
			return Response.error(new ParseError(response));
		}
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}
	
	protected HttpEntity getEntity() {
		try {
			// The listener's getFormParams chooses the overload: null uses the plain buildEntity,
			// anything else is passed through. An encoding failure returns a null entity.
			return getFormParams() == null ? body.buildEntity()
					: body.buildEntity(getFormParams());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] getBody() throws AuthFailureError {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Serializes the same entity that getEntity builds into bytes; any failure returns
			// null.
			HttpEntity entity = getFormParams() == null ? body
					.buildEntity() : body.buildEntity(getFormParams());
			entity.writeTo(stream);
			return stream.toByteArray();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	protected final void deliverResponse(T result) {
		// Saves cookies and calls onRequestStart before the validity check, so these run even if
		// the screen is gone. Code 0 goes to onSuccess; for example, code 5 calls onError with a
		// new VolleyError, the result, 5 and its message.
		cookieStack.saveCookies();
		onRequestStart(getContext());
		if(isContextValid()){
			if(result.getCode() == 0){//success
				onSuccess(result);
			} else {
				onError(new VolleyError(), result, result.getCode(), result.getMessage());
			}
		}
	}

	public final void deliverError(VolleyError e) {
		cookieStack.saveCookies();
		onRequestStart(getContext());
		if(isContextValid()){
			String errorMsg = e.getMessage();
			// In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested
			// before NetworkError to get its own message. Other error types keep e.getMessage(),
			// which may be null. The result is null and the code is -1.
			if(e instanceof ServerError) {
				errorMsg = "请求服务器失败";
			} else if (e instanceof NoConnectionError) {
				errorMsg = "目前无法连接上服务器，请检查您的网络";
			} else if (e instanceof NetworkError) {
				errorMsg = "网络发生错误";
			} else if (e instanceof TimeoutError) {
				errorMsg = "网络超时";
			}
			onError(e, null, -1, errorMsg);
		}
	}

	public String getBaseUrl(){
		return ComponentHolder.getInstance().getConfig().getHost();
	}

	protected void prepare(Context context, String tag) {
		// cookieStack is null until getQueue has run once, so the first send in the process does
		// not set the user agent here.
		if (cookieStack != null) {
			cookieStack.applyUserAgent();
		}
	}
	
	/**
	 * Empty hook that subclasses may override; both delivery paths call it before they check the
	 * context.
	 */
	protected void onRequestStart(Context context) {
		
	}

	/**
	 * contextRef is checked first; a Fragment gives its Activity, which is null once it is
	 * detached.
	 */
	private Context getContext() {
		Context context = null;
		if(this.contextRef != null) {
			context = this.contextRef.get();
		} else if (this.fragmentRef != null) {
			Fragment fragment = this.fragmentRef.get();
			if (fragment != null) {
				context = fragment.getActivity();
			}
		}
		return context;
	}
	
	/**
	 * A request built with neither reference counts as valid. A Fragment must still exist, be
	 * added, have a view and have a live, non-finishing Activity.
	 */
	private boolean isContextValid() {
		if (this.contextRef != null) {
			Context context = this.contextRef.get();

			if (context == null) {
				return false;
			} else if (context instanceof Activity && 
					((Activity) context).isFinishing()) {
				return false;
			}
		}
		if (this.fragmentRef != null) {
			Fragment fragment = this.fragmentRef.get();

			if (fragment == null || !fragment.isAdded() || fragment.getView() == null){
				return false;
			}
			if (fragment.getActivity() == null || fragment.getActivity().isFinishing()){
				return false;
			}
		}
		return true;
	}
	
	private static RequestQueue getQueue(Context context) {
		if (requestQueue == null) {
			cookieStack = new CookieHttpStack(HttpClientFactory.createDefaultHttpClient());
			BasicNetwork network = new BasicNetwork(cookieStack);
			DiskBasedCache cache = new DiskBasedCache(HttpCache.getCacheFile(
					context, "apicache"));
			// Uses one network thread, so API requests run one after another, with a disk cache in
			// the "apicache" file.
			RequestQueue queue = new RequestQueue(cache, network, 1);
			queue.start();
			requestQueue = queue;
		}
		return requestQueue;
	}

	/**
	 * Before each request, installs the SessionCookies store into the client so that WebView
	 * cookies are sent; saveCookies writes the client's store back. Both casts require the factory
	 * to return a DefaultHttpClient.
	 */
	private static class CookieHttpStack extends HttpClientStack {

		public CookieHttpStack(HttpClient client) {
			super(client);
		}

		@Override
		protected void prepareRequest(HttpUriRequest request) throws IOException {
			super.prepareRequest(request);
			((DefaultHttpClient) this.client)
					.setCookieStore(SessionCookies.getInstance()
							.getStore());
		}

		public void saveCookies() {
			SessionCookies.getInstance().setStore(
					((DefaultHttpClient) this.client).getCookieStore());
		}

		public void applyUserAgent() {
			if(this.client != null) {
				// Sets the user agent on the client's shared params, so it applies to every later
				// request on this stack.
				HttpProtocolParams.setUserAgent(this.client.getParams(),
						ComponentHolder.getInstance().getConfig().getUserAgent());
			}
		}

	}

}
