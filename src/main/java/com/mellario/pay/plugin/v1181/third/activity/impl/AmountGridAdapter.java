/*
 * Supplies the cells of the amount-selection grid. The count passed in fixes how many cells exist,
 * and each cell shows the matching entry of the card menu's amount list with "元" appended, so an
 * entry of 50 reads "50元". Cells are recycled through the view tag, which holds the title
 * TextView, so getView inflates the layout only when no old view is handed in.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.third.activity.base.BaseFunsDelegate;
import com.mellario.payment.android.model.third.CardInfoMenu;

/**
 * 支付金额网格Gridview的adapter。
 */
final class AmountGridAdapter extends BaseAdapter {
	private BaseFunsDelegate host;

	private CardInfoMenu cardInfoMenu;

	/**
	 * Must not exceed the size of cardInfoMenu's amount list, because getView indexes that list by
	 * position.
	 */
	private int count = 0;

	/**
	 * 默认构造函数。
	 * @param count
	 */
	public AmountGridAdapter(BaseFunsDelegate host, CardInfoMenu cardInfoMenu, int count) {
		this.host = host;
		this.cardInfoMenu = cardInfoMenu;
		this.count = count;
	}

	@Override
	public final int getCount() {
		return count;
	}

	@Override
	public final Object getItem(int index) {
		// Items are identified by their position alone; the amount text is read from cardInfoMenu
		// only in getView.
		return index;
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

		TextView title;
		View v;
		if (convertView == null) {
			// 生成每一个Item布局
			v = LayoutInflater.from(host.activity).inflate(
					ResourceLookup.getResourceId("R.layout.sm_input_gridview_item"), null);
			// 生成每一个item的子元素
			title = (TextView) v.findViewById(ResourceLookup
					.getResourceId("R.id.title"));
			// 设置每一个view的标记
			v.setTag(title);
		} else {
			v = convertView;
			title = (TextView) v.getTag();
		}

		title.setText((new StringBuilder(cardInfoMenu
				.getAmountMapList().get(position).toString())).append("元")
				.toString());
		// Every bind resets the background to the normal drawable, so a recycled cell does not
		// keep whatever background it carried before.
		title.setBackgroundResource(ResourceLookup
				.getResourceId("R.drawable.sm_input_amount_normal"));

		return v;
	}

	/**
	 * 刷新网格数据。
	 */
	@Override
	public final void notifyDataSetChanged() {
		// 通知进行重新绑定数据操作
		super.notifyDataSetChanged();
	}
}
