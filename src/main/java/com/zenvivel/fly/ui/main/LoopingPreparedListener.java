/*
 * Sets a prepared MediaPlayer to loop, so playback starts over at the end instead of stopping.
 */
package com.zenvivel.fly.ui.main;

import android.media.MediaPlayer;

class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {

	final MainActivity.SpreadCardHolder parent;

	LoopingPreparedListener(MainActivity.SpreadCardHolder parent) {
		this.parent = parent;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setLooping(true);
	}
}
