/*
 * Receives errors from the launch screen image download started in
 * LoginBaseActivity.saveScreenImage and takes no action on them.
 */
package com.zenvivel.fly.ui.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class VolleyErrorListener implements Response.ErrorListener {
	final LoginBaseActivity activity;

	VolleyErrorListener(LoginBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
