package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;

/**
 * 主菜单网格Gridview的adapter。
 */
final class GridAdapter extends BaseAdapter {
	private MainMenuActivity owner;

	private int count = 0;

	// 各网格的图标，未下载时为null
	private Bitmap[] icons;

	/**
	 * 默认构造函数，从本地缓存读取已有的网格图标。
	 * @param count 网格数目
	 */
	GridAdapter(MainMenuActivity activity, int count) {
		this.owner = activity;
		this.count = count;
		this.icons = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			icons[i] = MainMenuActivity.loadGridBitmap(owner, i);
		}
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int index) {
		return owner.gridItems.get(index);
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	/**
	 * 网格中表达一个item的过程。
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		View v;
		if (convertView == null) {
			v = LayoutInflater.from(owner.activityHost.activity).inflate(
					ResourceLookup.getResourceId("R.layout.main_sm_menu_grid_item"), null);
			holder = new ItemViewHolder(owner);
			holder.label = (TextView) v.findViewById(ResourceLookup.getResourceId("R.id.grid_item_label"));
			holder.icon = (ImageView) v.findViewById(ResourceLookup.getResourceId("R.id.grid_item_icon"));
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (ItemViewHolder) v.getTag();
		}
		holder.label.setText(owner.gridItems.get(position).getName());
		holder.icon.setImageBitmap(icons[position]);
		return v;
	}

	/**
	 * 刷新网格数据，重新读取刚下载完成的网格图标。
	 */
	@Override
	public final void notifyDataSetChanged() {
		int index = owner.downloadedIndex;
		if (index >= 0 && index < count) {
			icons[index] = MainMenuActivity.loadGridBitmap(owner, index);
		}
		super.notifyDataSetChanged();
	}
}
