// Stand-in for the Umeng social SDK (sign-in and share; not served by any registry).
// The screen WeChat returns to after a share; with no WeChat behind it, it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
