/*
 * Base screen for the app's activities. It copies the application-wide user info, settings and
 * location into the saved-state bundle and back again, and it picks its layout from a ContentView
 * annotation. It also turns state codes into a progress overlay: dispatchStateWithResId with state
 * 1 adds a MessageFragment tagged "progressing" to the view given the id R.id.content in onCreate,
 * and state 2 removes it. A BackPressHandler, built in initHelpers, can be switched on so that
 * back needs two presses within 2.5 seconds to finish the screen. onResume and onPause also report
 * to the Umeng analytics agent.
 */
package com.zenvivel.fly.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.lib.app.ContentView;
import com.android.lib.app.ProgressActivity;
import com.android.lib.image.ImageLoader;
import com.zenvivel.fly.R;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.utils.SystemSettings;
import com.zenvivel.fly.utils.UserInfo;
import com.zenvivel.fly.utils.loc.ILocation;

import java.lang.annotation.Annotation;

/**
 * 可以恢复一些临时数据，如登录帐号信息
 */
public class BaseActivity extends ProgressActivity {

	private ImageLoader imageLoader;

	private final String logTag = getClass().getSimpleName() + " activity life";

	/**
	 * Overlay whose layout comes from the "resid" argument, falling back to the default message
	 * layout when that argument is missing or not positive; a "message" argument fills the hint
	 * text, and an empty or absent one hides it.
	 */
	public static class MessageFragment extends BaseFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			int layoutId = getResId(getArguments());
			final View view = inflater
					.inflate(
							layoutId > 0 ? layoutId
									: R.layout.fragment_status_app_message,
							container, false);
			// A clickable root consumes touches, so taps on the overlay do not reach the views
			// under it.
			view.setClickable(true);
			TextView text = (TextView) view.findViewById(R.id.hint);
			Bundle bundle = getArguments();
			// With no arguments, the hint text is left as inflated.
			if (bundle != null && text != null) {
				String message = bundle.getString("message");
				if (!TextUtils.isEmpty(message)) {
					text.setText(message);
				} else {
					text.setVisibility(View.GONE);
				}
			}
			return view;
		}

		private int getResId(Bundle bundle) {
			if (bundle != null) {
				return bundle.getInt("resid", -1);
			}
			return -1;
		}
	}

	/**
	 * Looping frame animation whose frames are drawable resources looked up by name, from "fly_0"
	 * to "fly_14".
	 */
	public static class LoadingFragment extends BaseFragment {
		private AnimationDrawable frames;
		private ImageView imageView;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			final View view = inflater.inflate(R.layout.fragment_status_app,
					container, false);
			imageView = (ImageView) view.findViewById(R.id.pic);
			// Frames are built here but set on the image only in onActivityCreated.
			frames = buildFrames(14, "fly_");

			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			imageView.clearAnimation();
			imageView.setImageDrawable(frames);
			// Stopping first makes start begin again from the first frame, even if the drawable
			// was already running.
			frames.stop();
			frames.start();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			imageView.clearAnimation();
			frames.stop();
			frames = null;
		}

		/**
		 * Builds frameCount + 1 frames because the bound is inclusive: for 14 and "fly_", the
		 * names fly_0 through fly_14 give 15 frames of 50 ms each, about 750 ms per loop.
		 */
		private AnimationDrawable buildFrames(int frameCount, String prefix) {
			AnimationDrawable animationDrawable = new AnimationDrawable();
			for (int i = 0; i <= frameCount; i++) {
				final String frame = prefix + i;
				animationDrawable
						.addFrame(
								getResources().getDrawable(
										getResources().getIdentifier(frame,
												"drawable",
												getActivity().getPackageName())),
								50);
				animationDrawable.setOneShot(false);
			}
			return animationDrawable;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.log(logTag + " onCreate");
		// Saved state is restored into the application before helpers and the layout are set up,
		// so anything they read sees the restored values; a key missing from the bundle yields
		// null, which replaces the application's current value.
		if (savedInstanceState != null) {
			UserInfo userInfo = savedInstanceState
					.getParcelable("userinfo");
			SystemSettings settings = savedInstanceState
					.getParcelable("syssetting");

			FlyApplication.getInstance().setUserInfo(userInfo);
			FlyApplication.getInstance().setSettings(settings);
			ILocation location = savedInstanceState.getParcelable("locationlatlng");
			FlyApplication.getInstance().setLocation(location);
	 
		}
		initHelpers();
		// The decor view takes R.id.content, so the progress overlay added with that container id
		// in dispatchStateWithResId covers the whole window.
		getWindow().getDecorView().setId(R.id.content);
		applyLayoutAnnotation();
	}

	/**
	 * Uses the layout id from a ContentView annotation on the runtime class, or else on its direct
	 * superclass only. Deeper ancestors are not searched, and an id of 0 or no annotation leaves
	 * setContentView to the subclass.
	 */
	private void applyLayoutAnnotation() {
		int layoutId = 0;
		Annotation[] annotations = getClass().getDeclaredAnnotations();
		for (Annotation annotation : annotations) {
			if (annotation instanceof ContentView) {
				layoutId = ((ContentView) annotation).value();
				break;
			}
		}
		if (layoutId == 0) {
			Class<?> superclass = getClass().getSuperclass();
			if (superclass != null) {
				annotations = superclass.getDeclaredAnnotations();
				for (Annotation annotation : annotations) {
					if (annotation instanceof ContentView) {
						layoutId = ((ContentView) annotation).value();
						break;
					}
				}
			}
		}
		if (layoutId != 0) {
			setContentView(layoutId);
		}
	}

	@Override
	protected void initHelpers() {
		super.initHelpers();
		// The back-press handler is created here, so onKeyDown depends on initHelpers having run
		// in onCreate.
		this.imageLoader = new ImageLoader(this);
		this.backPressHandler = new BackPressHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.log(logTag + " onResume");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CommonUtils.log(logTag + " onPause");
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		CommonUtils.log(logTag + " onNewIntent");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		CommonUtils.log(logTag + " onSaveInstanceState");
		// The same three keys are read back in both onCreate and onRestoreInstanceState.
		outState.putParcelable("userinfo", FlyApplication.getInstance()
				.getUserInfo());
		outState.putParcelable("syssetting", FlyApplication.getInstance()
				.getSettings());
		outState.putParcelable("locationlatlng", FlyApplication.getInstance()
				.getLocation());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		CommonUtils.log(logTag + " onRestoreInstanceState");
		UserInfo userInfo = savedInstanceState
				.getParcelable("userinfo");
		FlyApplication.getInstance().setUserInfo(userInfo);
		SystemSettings settings = savedInstanceState
				.getParcelable("syssetting");
		FlyApplication.getInstance().setSettings(settings);
		ILocation location = savedInstanceState.getParcelable("locationlatlng");
		FlyApplication.getInstance().setLocation(location);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonUtils.log(logTag + " onDestroy");
	}

	private BackPressHandler backPressHandler;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the handler consumes the key, the default back behaviour is skipped.
		if (backPressHandler.onKey(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Disabled by default, so back works as usual until setBackPressEnabled(true) is called.
	 */
	class BackPressHandler {
		boolean enabled = false;
		long lastPressTime = -1;
		Context context;

		BackPressHandler(Context context) {
			this.context = context;
		}

		void onExit() {
		}

		/**
		 * While enabled, every back press is consumed: it either shows the exit hint or runs
		 * onExit and finishes the activity; other keys are passed on.
		 */
		boolean onKey(int keyCode, KeyEvent event) {
			if (enabled) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (!showExitHint()) {
						onExit();
						finish();
					}
					return true;
				default:
					break;
				}
			}
			return false;
		}

		// 两次返回键间隔超过2.5秒时提示，返回true表示不退出
		boolean showExitHint() {
			// Returns false only when a previous press is recorded and this one comes within 2500
			// ms; otherwise it records the time and shows the hint. Example: presses at 0 ms and
			// 2000 ms finish the screen, while presses at 0 ms and 3000 ms show the hint twice,
			// the second press starting a new 2500 ms window.
			long timestamp = System.currentTimeMillis();
			if (lastPressTime != -1
					&& timestamp - lastPressTime <= 2500L) {
				return false;
			}
			lastPressTime = System.currentTimeMillis();
			Toast.makeText(context, getString(R.string.exit_app_hint),
					Toast.LENGTH_SHORT).show();
			return true;
		}

		void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}

	public void setBackPressEnabled(boolean enabled) {
		backPressHandler.setEnabled(enabled);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * Both overloads pass -1 as the resource id, so the overlay uses its default layout.
	 */
	public void dispatchState(int state) {
		dispatchStateWithResId(state, null, -1);
	}

	public final void dispatchState(int state, Object object) {
		dispatchStateWithResId(state, object, -1);
	}

	@Override
	public final void dispatchStateWithResId(int state, Object object,
			int resId) {
		// Once the activity is finishing, nothing is dispatched, including the call to the parent
		// class.
		if (isFinishing()) {
			return;
		}
		switch (state) {
		case 1:
			// 显示进度提示
			Bundle bundle = new Bundle();
			bundle.putString("message", object != null ? (String) (object)
					: getString(R.string.loading_hint));
			bundle.putInt("resid", resId);
			// With a null object the overlay shows the loading_hint string; a non-null object must
			// be a String, or the cast throws.
			addFragment(this, MessageFragment.class.getName(),
					bundle,
					"progressing", R.id.content);
			break;
		case 2:
			// 移除进度提示
			removeFragment("progressing");
			break;
		default:
			break;
		}
		// The parent class receives every state after the local overlay change.
		super.dispatchStateWithResId(state, object, resId);
	}
}
