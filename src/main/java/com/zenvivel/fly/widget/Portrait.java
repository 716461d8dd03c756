/*
 * An image view that shows an avatar loaded from a URL and, when tapped, opens the user center for
 * the user passed to setUser. Taps do nothing until a nonzero user id is set.
 */
package com.zenvivel.fly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.lib.image.ImageLoader;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.utils.ActivityNavigator;

public class Portrait extends ImageView implements View.OnClickListener
{

	private int userId;
	private String userName;

	public Portrait(Context context)
	{
		this(context, null);
	}

	public Portrait(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public Portrait(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		setOnClickListener(this);
	}

	public void setUser(int userId, String userName)
	{
		this.userId = userId;
		this.userName = userName;
	}
	
	public void showImage(String url, ImageLoader imageLoader)
	{
		// Loads the image through a builder copied from the given loader, as a 40dp square with
		// corner radius -1, straight into this view.
		new ImageLoader.Builder(imageLoader)
		.setCornerRadius(-1)
		.setSquareSize(UiUtils.dpToPx(40.f, getContext()))
		.setUrl(url)
		.into(this);
	}

	@Override
	public void onClick(View v)
	{
		if (userId != 0)
		{
			// Opens the same user center as NickName, with the name as given, which may be null.
			ActivityNavigator.openUserCenter(getContext(), userId, userName);
		}
	}
}
