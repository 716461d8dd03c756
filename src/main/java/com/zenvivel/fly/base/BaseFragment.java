/*
 * Base fragment that inflates a layout named by a ContentView annotation and forwards state codes
 * and back-press settings to its BaseActivity. The activity reference is set in onActivityCreated,
 * so dispatchState calls made before then are dropped. addFragment and findFragment work through
 * this fragment's FragmentManager, looking up existing fragments by tag.
 */
package com.zenvivel.fly.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lib.app.ContentView;
import com.android.lib.app.FlyFragmentBase;

import java.lang.annotation.Annotation;

public class BaseFragment extends FlyFragmentBase {
	protected BaseActivity activity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = ((BaseActivity) getActivity());
	}

	/**
	 * Looks for ContentView on the runtime class, then on its direct superclass only; with no
	 * annotation it returns null, giving a fragment with no view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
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
			view = inflater.inflate(layoutId, container, false);
		}
		return view;
	}

	/**
	 * Casts the host activity directly, so it assumes the fragment is attached to a BaseActivity.
	 */
	protected void setBackPressEnabled(boolean enabled) {
		((BaseActivity) getActivity()).setBackPressEnabled(enabled);
	}

	public void dispatchState(int state) {
		if (activity != null) {
			activity.dispatchStateWithResId(state, null, -1);
		}
	}

	public final void dispatchState(int state, Object object) {
		if (activity != null) {
			activity.dispatchStateWithResId(state, object, -1);
		}
	}

	/**
	 * Same as the full overload with force set to false.
	 */
	public Fragment addFragment(Context context, String cls, Bundle bundle,
			String tag, int containerId, boolean backStack) {
		return addFragment(context, cls, bundle, tag, containerId, backStack,
				false);
	}

	/**
	 * 将<tt>Fragment</tt>添加到指定的Container中。
	 * 
	 * @param context
	 *            <tt>Fragment</tt>的上下文参数。
	 * @param cls
	 *            <tt>Fragment</tt>的类名。
	 * @param bundle
	 *            <tt>Fragment</tt>的Argument。
	 * @param tag
	 *            <tt>Fragment</tt>的标签，可以传<tt>null</tt>。
	 * @param containerId
	 *            <tt>Fragment</tt>被加到哪个Container之上。
	 * @param backStack
	 *            决定是否将事务记录到BackStack。
	 * @param force
	 *            决定是否在已经存在{@code tag}表示的<tt>Fragment</tt>时，强制添加。
	 */
	public Fragment addFragment(Context context, String cls, Bundle bundle,
			String tag, int containerId, boolean backStack, boolean force) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = null;
		// A null tag skips the lookup, so a new fragment is always added.
		if (tag != null) {
			fragment = fm.findFragmentByTag(tag);
		}
		// An existing fragment with this tag is returned without a transaction, while force adds a
		// second instance under the same tag; commit schedules the change rather than applying it
		// at once.
		if (fragment == null || force) {
			fragment = Fragment.instantiate(context, cls, bundle);
			ft.add(containerId, fragment, tag);
			if (backStack) {
				ft.addToBackStack(null);
			}
			ft.commit();
		}
		return fragment;
	}

	public Fragment findFragment(String tag) {
		FragmentManager fm = getFragmentManager();
		Fragment fragment = null;
		// A null tag returns null without asking the manager.
		if (tag != null) {
			fragment = fm.findFragmentByTag(tag);
		}
		return fragment;
	}

}
