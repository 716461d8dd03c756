/*
 * Starts a tap-to-load image for a card. It hides the tapped prompt view, shows the card's
 * progress bar, stops further taps and loads url into the card image with the placeholder
 * stretched to fit. ImageProgressListener feeds progress into the bar during the load, and
 * ImageLoadDoneCallback hides the bar when the image arrives.
 */
package com.zenvivel.fly.ui.main;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.lib.image.ImageLoader;
import com.zenvivel.fly.R;
import com.zenvivel.fly.widget.CircleProgressBar;

class ImageLoadClickListener implements View.OnClickListener {

	final int squareSize;

	final Drawable placeholder;

	final String url;

	final View view;

	final MainActivity.SpreadCardHolder parent;

	ImageLoadClickListener(MainActivity.SpreadCardHolder parent, View view, String url,
			int squareSize, Drawable placeholder) {
		this.parent = parent;
		this.view = view;
		this.url = url;
		this.squareSize = squareSize;
		this.placeholder = placeholder;
	}

	@Override
	public void onClick(View v) {
		view.setVisibility(View.GONE);
		CircleProgressBar progressBar = (CircleProgressBar) parent.view
				.findViewById(R.id.progressbar);
		progressBar.setVisibility(View.VISIBLE);

		// Making the tapped view unclickable stops a second tap from starting another load while
		// this one runs.
		v.setClickable(false);

		ImageLoader.Builder builder = new ImageLoader.Builder(
				parent.activity.getImageLoader());

		builder.setUrl(url).setSquareSize(squareSize).setPlaceholder(placeholder)
				.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
				.setScaleType(ImageView.ScaleType.FIT_XY).setFadeIn(true)
				.setListener(new ImageLoadDoneCallback(this, progressBar))
				.setRequestCallback(new ImageProgressListener(this, progressBar))
				.into(parent.cardImage);
	}
}
