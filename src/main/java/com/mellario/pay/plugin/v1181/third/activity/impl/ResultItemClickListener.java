/*
 * Shows the details of a tapped charge record from the query screen in a popup. The checked radio
 * button selects the day, week or month result list. The record at the tapped position becomes a
 * multi-line message of pay type, account, status, amount, remark and time, paired with an icon.
 * An empty list, or no matching button, shows a history-empty warning instead.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;
import android.widget.AdapterView;

import com.mellario.payment.android.model.third.PayResultInfo;
import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;

import java.text.SimpleDateFormat;
import java.util.List;

final class ResultItemClickListener implements
		AdapterView.OnItemClickListener {
	private QueryChargeResultAPKActivity activity;

	ResultItemClickListener(QueryChargeResultAPKActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<PayResultInfo> results = null;
		// If none of the three buttons is checked, results stays null and the empty-history popup
		// is shown.
		if (activity.radioGroup.getCheckedRadioButtonId() == ResourceLookup.getResourceId("R.id.radio_button_day")) {
			results = activity.dayResults;
		} else if (activity.radioGroup.getCheckedRadioButtonId() == ResourceLookup.getResourceId("R.id.radio_button_week")) {
			results = activity.weekResults;
		} else if (activity.radioGroup.getCheckedRadioButtonId() == ResourceLookup.getResourceId("R.id.radio_button_month")) {
			results = activity.monthResults;
		}
		if (results != null && results.size() > 0) {
			// The tapped position indexes the selected list directly, so the rows on screen must
			// come from this same list in the same order.
			PayResultInfo payResultInfo = results
					.get(position);
			if (payResultInfo != null) {
				String message = payResultInfo.getPayType();
				if (payResultInfo.getPaymentAccount() != null
						&& payResultInfo.getPaymentAccount().length() > 0) {
					message += "："+payResultInfo.getPaymentAccount();
				}
				if (payResultInfo.getStatus() != null) {
					//充值结果
					message += "\n" + "充值结果："
							+ payResultInfo.getStatus();
				}
				// Amounts are divided by 100 for display; for example, 1050 shows as 10.5元.
				// Successful records show the real amount and all others the requested amount.
				if (payResultInfo.isSuccess()) {
					message += "\n" + "交易金额：" + (payResultInfo.getRealAmount() / 100.0f) + "元";
				} else {
					message += "\n" + "交易金额：" + (payResultInfo.getRequestAmount() / 100.0f) + "元";
				}
				if (payResultInfo.getRemark() != null
						&& payResultInfo.getRemark().length() > 0) {
					message += "\n" + "失败原因："
							+ payResultInfo.getRemark();
				}
				if (payResultInfo.getCreateTime() != null) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					message += "\n" + "充值时间：" + sdf.format(payResultInfo.getCreateTime());
				}
				int icon;
				// Success takes precedence over the status code; otherwise status code 1 gives the
				// warning icon and any other code the fail icon.
				if (payResultInfo.isSuccess()) {
					icon = ResourceLookup.getResourceId(
							"R.drawable.sm_succes");
				} else if (payResultInfo.getStatusCode() == 1) {
					icon = ResourceLookup.getResourceId(
							"R.drawable.sm_warning");
				} else {
					icon = ResourceLookup.getResourceId(
							"R.drawable.sm_fail");
				}
				activity.showPopupWindow(activity.tabLayout, icon,
						ResourceLookup.getString("R.string.QUERY_POPUP_TITLE"),
						message);
			}
		} else {
			activity.showPopupWindow(
					activity.tabLayout,
					ResourceLookup.getResourceId(
							"R.drawable.sm_warning"),
					ResourceLookup.getString(
							"R.string.ERROR_DIALOG_TITLE"),
					ResourceLookup.getString(
							"R.string.QUERY_HISTORY_NULL"));
		}
	}
}
