package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;

final class PeriodRadioClickListener implements View.OnClickListener {

	private QueryChargeResultAPKActivity owner;

	/**
	 * 默认构造方法。
	 * @param activity 活动页面
	 */
	PeriodRadioClickListener(QueryChargeResultAPKActivity activity) {
		super();
		this.owner = activity;
	}

	@Override
	public final void onClick(View view) {
		// Day maps to 0, week to 1, month to 2; with none of them checked the query uses 0, same
		// as day.
		int radioCount = 0;

		if (owner.radioGroup.getCheckedRadioButtonId() == ResourceLookup.getResourceId("R.id.radio_button_day")) {
			radioCount = 0;
		} else if (owner.radioGroup.getCheckedRadioButtonId() == ResourceLookup
				.getResourceId("R.id.radio_button_week")) {
			radioCount = 1;
		} else if (owner.radioGroup.getCheckedRadioButtonId() == ResourceLookup
				.getResourceId("R.id.radio_button_month")) {
			radioCount = 2;
		}
		QueryChargeResultAPKActivity.requestHistory(owner, radioCount);
	}
}
