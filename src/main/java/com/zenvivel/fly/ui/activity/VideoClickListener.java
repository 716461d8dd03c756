package com.zenvivel.fly.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click on a section's video image: hands the video address to a player.
 */
class VideoClickListener implements View.OnClickListener {

	final ActivityDetailActivity.ActivityDetailHeaderHolder holder;
	/**
	 * Kept as a string and parsed into a Uri only on click.
	 */
	final String url;

	VideoClickListener(ActivityDetailActivity.ActivityDetailHeaderHolder holder, String url) {
		this.holder = holder;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		// Started from the clicked view's context, not from the holder's.
		v.getContext().startActivity(intent);
	}
}
