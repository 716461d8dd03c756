package com.zenvivel.fly.base;

import android.content.Context;
import android.text.TextUtils;

import com.b.a.j;
import com.zenvivel.fly.push.PushPayload;
import com.umeng.message.UmengNotificationClickHandler;

class PushClickHandler extends UmengNotificationClickHandler {
	final FlyApplication application;

	PushClickHandler(FlyApplication application) {
		this.application = application;
	}

	@Override
	public void dealWithCustomAction(Context context, com.umeng.message.a.a_2 msg) {
		// Only a non-empty msg.l is converted; if the conversion gives null, the click is dropped
		// and nothing opens.
		if (!TextUtils.isEmpty(msg.l)) {
			PushPayload payload = new j().a(msg.l,
					PushPayload.class);
			if (payload != null) {
				application.handlePushPayload(context, payload);
			}
		}
	}
}
