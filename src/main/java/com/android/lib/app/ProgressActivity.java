package com.android.lib.app;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.lib.photo.PhotoProxy;

import java.util.ArrayList;

/**
 * Base of every screen: fragment helpers, the title bar, the up button and the state hooks that
 * subclasses extend.
 */
public class ProgressActivity extends FragmentActivity {

	private TitleBar titleBar;

	/**
	 * Made by initHelpers, so only screens that call it (BaseActivity) have one; the photo screens
	 * have none and keep their own request 15 to themselves.
	 */
	private PhotoProxy photoProxy;

	protected void initHelpers() {
		photoProxy = new PhotoProxy(this);
	}

	/**
	 * Hook for screen states; subclasses handle their own and call super. The photo states go to
	 * the PhotoProxy: 6 takes a photo with the camera; 3, 9 and 10 show the camera-or-gallery
	 * dialog, whose gallery row the state picks (PhotoProxy.pickPhoto's modes).
	 */
	public void dispatchStateWithResId(int state, Object object, int resId) {
		if (photoProxy == null) {
			return;
		}
		switch (state) {
		case 6:
			photoProxy.takePhoto(object);
			break;
		case 3:
		case 9:
		case 10:
			photoProxy.showDialog(state, object, resId);
			break;
		default:
			break;
		}
	}

	/**
	 * The listener that gets the photos of the proxy's next results too (null to stop).
	 */
	public void setPhotoResultListener(PhotoProxy.ResultListener listener) {
		if (photoProxy != null) {
			photoProxy.setListener(listener);
		}
	}

	/** Same as state 1: the progress message over the screen. */
	public void showProgress(String message) {
		dispatchStateWithResId(1, message, -1);
	}

	/** Same as state 2: removes the progress message. */
	public void hideProgress() {
		dispatchStateWithResId(2, null, -1);
	}

	public ActionBar getActionBarCompat() {
		return getActionBar();
	}

	public Fragment addFragment(Context context, String cls, Bundle bundle, String tag, int containerId) {
		return addFragment(context, cls, bundle, tag, containerId, false);
	}

	/**
	 * Adds the fragment unless one with the tag exists, which is then returned as it is.
	 */
	public Fragment addFragment(Context context, String cls, Bundle bundle, String tag, int containerId,
			boolean backStack) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = tag != null ? fm.findFragmentByTag(tag) : null;
		if (fragment == null) {
			fragment = Fragment.instantiate(context, cls, bundle);
			FragmentTransaction ft = fm.beginTransaction();
			ft.add(containerId, fragment, tag);
			if (backStack) {
				ft.addToBackStack(null);
			}
			ft.commitAllowingStateLoss();
		}
		return fragment;
	}

	/**
	 * Returns the fragment with the tag, or a new one that is not yet added.
	 */
	public Fragment createFragment(Context context, String cls, Bundle bundle, String tag) {
		Fragment fragment = findFragment(tag);
		return fragment != null ? fragment : Fragment.instantiate(context, cls, bundle);
	}

	public void removeFragment(String tag) {
		Fragment fragment = findFragment(tag);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	public Fragment findFragment(String tag) {
		return tag != null ? getSupportFragmentManager().findFragmentByTag(tag) : null;
	}

	public void showFragment(String tag) {
		Fragment fragment = findFragment(tag);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
		}
	}

	public void hideFragment(String tag) {
		Fragment fragment = findFragment(tag);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (photoProxy != null) {
			photoProxy.handleResult(requestCode, resultCode, data);
		}
		handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoProxy != null) {
			photoProxy.saveState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (photoProxy != null) {
			photoProxy.restoreState(savedInstanceState);
		}
	}

	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Hook: the photos the user chose for the request.
	 */
	public void onPhotosSelected(int requestCode, ArrayList<String> photos) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			hideSoftInput();
			onFinish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The up button closes the screen; subclasses set results or open another screen first.
	 */
	protected void onFinish() {
		finish();
	}

	protected void hideSoftInput() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public TitleBar getTitleBar() {
		if (titleBar == null) {
			titleBar = new TitleBar(getActionBar());
		}
		return titleBar;
	}

	/**
	 * The screen's title bar, drawn by the framework action bar. It has no right button, so
	 * setRightVisible has nothing to show or hide.
	 */
	public static class TitleBar {
		private final ActionBar actionBar;

		TitleBar(ActionBar actionBar) {
			this.actionBar = actionBar;
		}

		public void setBackVisible(boolean visible) {
			actionBar.setDisplayHomeAsUpEnabled(visible);
		}

		public void setRightVisible(boolean visible) {
		}

		public void setDividerVisible(boolean visible) {
			actionBar.setElevation(visible ? 1 : 0);
		}

		public void setBackground(Drawable background) {
			actionBar.setBackgroundDrawable(background);
		}

		public void setTitle(String title) {
			actionBar.setTitle(title);
		}

		public void hideShadow() {
			actionBar.setElevation(0);
		}
	}
}
