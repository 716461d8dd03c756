// Stand-in for the Umeng social SDK (sign-in and share; not served by any registry).
// An image to share, from a URL, a file or bytes.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final Object source;

	public UMImage(Context context, String url) {
		source = url;
	}

	public UMImage(Context context, byte[] data) {
		source = data;
	}

	public UMImage(Context context, int resourceId) {
		source = resourceId;
	}
}
