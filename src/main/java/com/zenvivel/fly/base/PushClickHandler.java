package com.zenvivel.fly.base;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenvivel.fly.push.PushPayload;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

class PushClickHandler extends UmengNotificationClickHandler {
	final FlyApplication application;

	PushClickHandler(FlyApplication application) {
		this.application = application;
	}

	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		// Only a non-empty msg.custom is converted; if the conversion gives null, the click is dropped
		// and nothing opens.
		if (!TextUtils.isEmpty(msg.custom)) {
			PushPayload payload = new Gson().fromJson(msg.custom,
					PushPayload.class);
			if (payload != null) {
				application.handlePushPayload(context, payload);
			}
		}
	}
}
