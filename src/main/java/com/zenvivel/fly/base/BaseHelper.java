/*
 * Data helper base that keeps a context, plus a page number and a timestamp that callers set for
 * subclasses; the page starts at -1 and the timestamp at 0.
 */
package com.zenvivel.fly.base;

import android.content.Context;

import com.android.lib.app.DataHelper;

abstract public class BaseHelper<T> extends DataHelper<T> {
	protected Context context;
	protected long timestamp = 0;
	protected int page = -1;

	public BaseHelper(Context context) {
		this.context = context;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return this.timestamp;
	}

}
