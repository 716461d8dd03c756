package com.android.lib.app;

import android.support.v4.app.Fragment;

import com.android.lib.photo.PhotoProxy;

/**
 * Base of the app's fragments.
 */
public class FlyFragmentBase extends Fragment {

	/**
	 * Makes the listener the receiver of the host screen's photo results (null to stop). The host
	 * must be a ProgressActivity; elsewhere nothing happens.
	 */
	public void setPhotoResultListener(PhotoProxy.ResultListener listener) {
		if (getActivity() instanceof ProgressActivity) {
			((ProgressActivity) getActivity()).setPhotoResultListener(listener);
		}
	}
}
