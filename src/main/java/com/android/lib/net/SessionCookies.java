/*
 * Process-wide holder of the cookie store that the API client and the WebView share. On first use,
 * getStore loads it from the WebView's cookies for the configured host. ApiRequest replaces it
 * after each reply, and it can be pushed back to the WebView or cleared.
 */
package com.android.lib.net;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.lib.app.ComponentHolder;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SessionCookies {
	private static SessionCookies instance;

	public static SessionCookies getInstance() {
		if (instance == null) {
			instance = new SessionCookies();
		}
		return instance;
	}

	private SessionCookies() {
	}

	private CookieStore cookieStore;

	public synchronized void setStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	public synchronized CookieStore getStore() {
		// A null store, at start or after clear, is reloaded from the WebView. Afterwards it is a
		// new BasicCookieStore even when the WebView has no cookies.
		if (this.cookieStore == null) {
			loadFromWebView();
		}
		return this.cookieStore;
	}

	public void syncToWebView() {
		CookieSyncManager.createInstance(ComponentHolder.getInstance().getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		if(this.cookieStore != null) {
			for (Cookie cookie : this.cookieStore.getCookies()) {
			    // Each cookie is written as "name=value; domain=d; path=p" under the configured
			    // host.
			    String cookieStr = String.format("%s=%s; domain=%s; path=%s", 
			    		cookie.getName(), cookie.getValue(), cookie.getDomain(), cookie.getPath());
			    cookieManager.setCookie(ComponentHolder.getInstance().getConfig().getHost(), cookieStr);
			}
			CookieSyncManager.getInstance().sync();
		}
	}
	
	public void loadFromWebView() {
		CookieSyncManager.createInstance(ComponentHolder.getInstance().getContext());
		String cookieString = CookieManager.getInstance().getCookie(
				ComponentHolder.getInstance().getConfig().getHost());
		BasicCookieStore cookieStore = new BasicCookieStore();
		if (cookieString != null && cookieString.length() > 0) {
			// For example "a=1; b=x=y; c" gives a=1 and b="x=y", while c has no "=" and is
			// skipped. Each cookie gets the configured cookie domain and path "/".
			String[] strCookies = cookieString.split(";");
			for (int i = 0; i < strCookies.length; ++i) {
				String cookie = strCookies[i];
				String[] pair = cookie.split("=", 2);
				if(pair.length >= 2) {
					String key = pair[0].trim();
					String value = pair[1].trim();
					BasicClientCookie clientCookie = new BasicClientCookie(
							key, value);
					clientCookie.setDomain(ComponentHolder.getInstance().getConfig().getCookieDomain());
					clientCookie.setPath("/");
					cookieStore.addCookie(clientCookie);
				}
			}
		}
		setStore(cookieStore);
	}

	public void clear() {
		// Clears both the in-memory store and every WebView cookie, then nulls the store so that
		// the next getStore reloads from the now-empty WebView. Does nothing if no store was
		// loaded.
		if (this.cookieStore != null) {
			this.cookieStore.clear();
			CookieSyncManager.createInstance(ComponentHolder.getInstance().getContext());
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
			this.cookieStore = null;
		}
	}
}
