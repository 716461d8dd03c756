package com.zenvivel.fly.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.ui.b.PostShareFragment;
import com.zenvivel.hgame.sdk.SdkFacade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows PostShareFragment over the whole content area with the share extras, then reports the
 * chosen platform through SdkFacade.
 */
public class HGameShareActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String desc = "";
		String link = "";
		String title = "";
		String attach = "";
		Intent intent = getIntent();
		// Without an intent the fields stay empty strings. Absent extras come back as null.
		if (intent != null) {

			desc = intent.getStringExtra("desc");
			link = intent.getStringExtra("link");
			title = intent.getStringExtra("title");
			attach = intent.getStringExtra("attach");
		}

		Bundle args = new Bundle();
		args.putBoolean("is_ad", true);
		args.putString("link", link);
		args.putString("title", title);
		args.putString("desc", desc);
		args.putString("attachment", attach);
		addFragment(HGameShareActivity.this,
				PostShareFragment.class.getName(), args, "post_share",
				android.R.id.content, true);
	}
	
	/**
	 * The message is {"type":...} as JSON, or an empty string when platform is null or empty.
	 * Statuses 1 to 3 each send their own event; others send none. The activity finishes either
	 * way.
	 */
	public void onShareStatus(int status, String platform) {

		Map<String, Object> extraInfo = null;
		if (!TextUtils.isEmpty(platform)) {
			extraInfo = new HashMap<String, Object>();
			extraInfo.put("type", platform);
		}
		String message = "";
		if (extraInfo != null) {
			JSONObject jsonObject = new JSONObject(extraInfo);
			message = jsonObject.toString();
		}
		
		switch (status) {
		case 1:
			SdkFacade.onShareResult(770, message);
			break;
		case 2:
			SdkFacade.onShareResult(769, message);
			break;
		case 3:
			SdkFacade.onShareResult(768, message);
			break;
		default:
			break;
		}
		
		finish();
	}
}
