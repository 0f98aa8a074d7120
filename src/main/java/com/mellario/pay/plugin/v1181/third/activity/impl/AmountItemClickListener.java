/*
 * Records the amount a user taps in the amount list on the presenter, then repaints every visible
 * row so that only the tapped row shows the selected style. The selection is the entry at the same
 * index in the presenter's amount map list, so that list and the adapter's rows must be in the
 * same order.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;

final class AmountItemClickListener implements
		AdapterView.OnItemClickListener {
	private InputCardInfoPresenter owner;

	AmountItemClickListener(InputCardInfoPresenter presenter) {
		owner = presenter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		owner.selectedAmount = owner.cardInfoMenu.getAmountMapList().get(position);
		int numCount = parent.getChildCount();// 子View个数
		 //根据选中位置渲染各子View
		for (int i = 0; i < numCount; i++) {
			// Each child's tag holds its TextView; every visible row is repainted so only the clicked one
			// looks selected.
			TextView textview = (TextView) parent.getChildAt(i).getTag();
			// Only visible rows exist as children, so child i stands for adapter position
			// firstVisible + i. For example, with first visible position 3 and a tap on position
			// 5, child 2 gets the selected style.
			if (position == parent.getFirstVisiblePosition() + i) {
				textview.setBackgroundResource(ResourceLookup.getResourceId(
						"R.drawable.sm_input_amount_selected"));
				textview.setTextColor(Color.parseColor("#af6300"));
			} else {
				textview.setBackgroundResource(ResourceLookup.getResourceId(
						"R.drawable.sm_input_amount_normal"));
				textview.setTextColor(Color.parseColor("#2895e1"));
			}
		}
	}
}
