/*
 * Starts a tap-to-play video download for a card. It hides the tapped prompt view, shows the
 * card's progress bar, makes the tapped view unclickable so a second tap starts nothing, and
 * downloads url with FileDownloader. VideoProgressListener updates the bar during the download,
 * and VideoDownloadCallback saves and plays the result.
 */
package com.zenvivel.fly.ui.main;

import android.view.View;

import com.android.lib.image.FileDownloader;
import com.zenvivel.fly.R;
import com.zenvivel.fly.widget.CircleProgressBar;

class VideoDownloadClickListener implements View.OnClickListener {

	final String url;

	final View view;

	final MainActivity.SpreadCardHolder parent;

	VideoDownloadClickListener(MainActivity.SpreadCardHolder parent, View view, String url) {
		this.parent = parent;
		this.view = view;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		view.setVisibility(View.GONE);
		CircleProgressBar progressBar = (CircleProgressBar) parent.view
				.findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);

		v.setClickable(false);

		FileDownloader downloader = new FileDownloader(parent.activity,
				new VideoDownloadCallback(VideoDownloadClickListener.this,
						progressBar), null, new VideoProgressListener(
						VideoDownloadClickListener.this, progressBar));
		downloader.download(url);
	}

}
