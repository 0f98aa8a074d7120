/*
 * Handles the load-more button on the charge query screen by turning the checked period radio
 * button into a tab number and asking the activity to request history for that tab.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;

final class LoadMoreClickListener implements View.OnClickListener {

	private QueryChargeResultAPKActivity owner;

	/**
	 * 构造方法。
	 * @param activity 活动页面
	 */
	LoadMoreClickListener(QueryChargeResultAPKActivity activity) {
		super();
		this.owner = activity;
	}

	@Override
	public final void onClick(View view) {
		// Day maps to 0, week to 1, month to 2; with none of them checked the query uses 0, same
		// as day.
		int tab = 0;

		// Each branch reads the checked id again and resolves the button id by name through
		// ResourceLookup.
		if (owner.radioGroup.getCheckedRadioButtonId() == ResourceLookup.getResourceId("R.id.radio_button_day")) {
			tab = 0;
		} else if (owner.radioGroup.getCheckedRadioButtonId() == ResourceLookup
				.getResourceId("R.id.radio_button_week")) {
			tab = 1;
		} else if (owner.radioGroup.getCheckedRadioButtonId() == ResourceLookup
				.getResourceId("R.id.radio_button_month")) {
			tab = 2;
		}
		// Example: with the week button checked, tab is 1 and requestHistory(owner, 1) is called.
		QueryChargeResultAPKActivity.requestHistory(owner, tab);
	}
}
