/*
 * Completes a tap-to-play video download. It hides the progress bar, writes the bytes into the
 * cache's video directory under the url's hash code as the file name, plays that file and hides
 * the card image so the video shows.
 */
package com.zenvivel.fly.ui.main;

import android.view.View;

import com.android.lib.util.StorageUtils;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.widget.CircleProgressBar;

import java.io.File;

class VideoDownloadCallback implements com.android.volley.Response.Listener<byte[]> {

	final CircleProgressBar progressBar;

	final VideoDownloadClickListener parent;

	VideoDownloadCallback(VideoDownloadClickListener parent,
			CircleProgressBar progressBar) {
		this.parent = parent;
		this.progressBar = progressBar;
	}

	@Override
	public void onResponse(byte[] response) {

		progressBar.setVisibility(View.GONE);

		String url = parent.url;
		// The name is String.valueOf(url.hashCode()), so the same url always maps to the same file
		// name.
		File video = StorageUtils.writeFile(
				StorageHelper.cacheDirPath(parent.parent.activity) + "video",
				String.valueOf(url.hashCode()), response);

		parent.parent.playVideo(video.getPath(), true);

		parent.parent.cardImage.setVisibility(View.INVISIBLE);
	}

}
