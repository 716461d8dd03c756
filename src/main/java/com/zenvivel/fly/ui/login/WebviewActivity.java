/*
 * Web page viewer used by CompleteInfoActivity for the privacy page: it loads the URL from the
 * args_url extra with JavaScript and DOM storage enabled, lets the back key walk the page history
 * first, and always returns RESULT_OK with webview_finished set when it closes.
 * LauncherActivity.handleActivityResult relies on that result to continue after a page is
 * dismissed.
 */
package com.zenvivel.fly.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.lib.app.ContentView;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.BaseActivity;

@ContentView(R.layout.activity_webview)
public class WebviewActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getTitleBar().setBackVisible(false);
        getTitleBar().setRightVisible(false);
        getTitleBar().setDividerVisible(true);
        getTitleBar().setBackground(new ColorDrawable(Color.WHITE));
        getTitleBar().setTitle(getString(R.string.title_text_disclaimor));

        Intent intent = getIntent();
        String curUrl = "";
        if (intent != null) {
            curUrl = intent.getStringExtra("args_url");
        }
        webView = (WebView) findViewById(R.id.privacy_webView);
        WebviewPageClient pageClient = new WebviewPageClient(this);
        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(new WebviewChromeClient(this));
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            // Set web view
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            // Wide viewport with overview mode lays the page out at its own width and zooms it out
            // to fit the screen.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }
        webView.loadUrl(curUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through web history; only when there is none does the activity handle the key
        // and finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every exit, including the back key, reports RESULT_OK with webview_finished true.
        Intent intent = new Intent();
        intent.putExtra("webview_finished", true);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView once the activity is destroyed.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

}
