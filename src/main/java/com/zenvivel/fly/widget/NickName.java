/*
 * A text view that, when tapped, opens the user center for the user passed to setUser; until a
 * nonzero user id is set, taps do nothing.
 */
package com.zenvivel.fly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.zenvivel.fly.utils.ActivityNavigator;

public class NickName extends TextView implements View.OnClickListener
{

	private int userId;
	private String userName;

	public NickName(Context context)
	{
		this(context, null);
	}

	public NickName(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public NickName(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// The view handles its own clicks, so callers only need to call setUser.
		setOnClickListener(this);
	}

	public void setUser(int userId, String userName)
	{
		this.userId = userId;
		this.userName = userName;
	}

	@Override
	public void onClick(View v)
	{
		// A user id of 0 means no user, so the click is ignored.
		if (userId != 0)
		{
			ActivityNavigator.openUserCenter(getContext(), userId, userName);
		}
	}
}
