/*
 * Runs when the avatar image has loaded. It shows the bitmap in avatarView after passing it
 * through host.prepareBitmap. It also sets a blurred copy of the same bitmap as the background of
 * the avatar container.
 */
package com.zenvivel.fly.ui.usercenter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.android.lib.image.ImageLoader;
import com.android.lib.util.ImageUtils;
import com.zenvivel.fly.R;

class BlurredAvatarListener implements ImageLoader.ImageLoadedListener {
	
	final UsercenterActivity.HeaderViews host;
	final ImageView avatarView;
	
	BlurredAvatarListener(UsercenterActivity.HeaderViews host, ImageView avatarView) {
		this.host = host;
		this.avatarView = avatarView;
	}
	
	@Override 
	public void onImageLoaded(com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper result) {
		// A result with no bitmap resource, or one whose bitmap is gone, skips every update, so
		// avatarView keeps its earlier visibility.
		if(result.getBitmapResource() != null && result.getBitmapResource().get() != null) {
			Bitmap bm = result.getBitmapResource().get();
			avatarView.setImageBitmap(host.prepareBitmap(bm));
			Drawable background = new BitmapDrawable(host.activity.getResources(), ImageUtils.blur(bm));
			host.activity.findViewById(R.id.user_avatar_container).setBackgroundDrawable(background);
			// The avatar becomes visible only after both the image and the blurred background are
			// in place.
			avatarView.setVisibility(View.VISIBLE);
		}
	}
}
