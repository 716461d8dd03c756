/*
 * Page client for WebviewActivity that shows the progressbar_container view when a page starts
 * loading. It hides that view with GONE when loading finishes, so the container appears again for
 * each page load.
 */
package com.zenvivel.fly.ui.login;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvivel.fly.R;

class WebviewPageClient extends WebViewClient {
	
	final WebviewActivity activity;
	
	WebviewPageClient(WebviewActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
    	activity.findViewById(R.id.progressbar_container).setVisibility(View.GONE);
	}
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.findViewById(R.id.progressbar_container).setVisibility(View.VISIBLE);
    }
}
