package com.android.lib.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.lib.adapter.ItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; each row gets its own ItemHolder, kept in the row's tag.
 * Every change redraws the list.
 */
public abstract class DataHelper<T> extends BaseAdapter {
	protected List<T> items = new ArrayList<T>();

	protected abstract ItemHolder<T> createHolder();

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ItemHolder<T> holder;
		if (convertView == null) {
			holder = createHolder();
			convertView = holder.createView(viewType);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder<T>) convertView.getTag();
		}
		holder.bindView(getItem(position), position, viewType);
		return convertView;
	}

	public void setItems(List<T> list) {
		items = list != null ? new ArrayList<T>(list) : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void add(T item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void addAll(List<? extends T> list) {
		items.addAll(list);
		notifyDataSetChanged();
	}

	public void addAll(int index, List<? extends T> list) {
		items.addAll(index, list);
		notifyDataSetChanged();
	}
}
