package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;

/**
 * 银行卡支付金额选择监听类。
 */
final class BankCardAmountClickListener implements
		AdapterView.OnItemClickListener {
	private BankCardInputActivity owner;

	BankCardAmountClickListener(BankCardInputActivity activity) {
		owner = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The amount in yuan from the menu's list at this position.
		owner.amount = owner.cardInfoMenu.getAmountMapList().get(position);
		// Only the children on screen exist; child i shows the item at the first visible
		// position plus i.
		int numCount = parent.getChildCount();
		for (int i = 0; i < numCount; i++) {
			TextView textview = (TextView) parent.getChildAt(i).getTag();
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
