/*
 * Binds payment history records to list rows for the query screen. The owning activity supplies
 * the layout inflater through its tabActivity, and the list is held by reference, so records the
 * activity appends later appear once it calls notifyDataSetChanged. Each row shows type and
 * account, the formatted creation time, an amount, a status icon and text, and an alternating
 * background.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.payment.android.model.third.PayResultInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class HistoryListAdapter extends BaseAdapter {
	
	private QueryChargeResultAPKActivity activity;
	private ArrayList<PayResultInfo> items;

	/**
	 * Elements must be PayResultInfo, because getView reads them as that type.
	 */
	public HistoryListAdapter(QueryChargeResultAPKActivity activity, ArrayList items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		ResultViewHolder holder = null;
		// A new row is inflated and its five views are looked up once, then cached in the row's
		// tag so recycled rows skip findViewById.
		if (convertView == null) {
			row = activity.tabActivity.getLayoutInflater().inflate(
					ResourceLookup.getResourceId("R.layout.main_sm_query_listview_item"), null);
			holder = new ResultViewHolder(activity);
			holder.title = (TextView) row.findViewById(ResourceLookup.getResourceId("R.id.card_type"));
			holder.amount = (TextView) row.findViewById(ResourceLookup.getResourceId("R.id.paid_amount"));
			holder.icon = (ImageView) row.findViewById(ResourceLookup.getResourceId("R.id.pay_img_ret"));
			holder.date = (TextView) row.findViewById(ResourceLookup.getResourceId("R.id.pay_date"));
			holder.resultText = (TextView) row.findViewById(ResourceLookup.getResourceId("R.id.pay_text_ret"));
			row.setTag(holder);
		} else {
			holder = (ResultViewHolder) convertView.getTag();
			row = convertView;
		}
		PayResultInfo info = items.get(position);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		holder.title.setText(info.getPayType() + ": " + info.getPaymentAccount());
		holder.date.setText(sdf.format(info.getCreateTime()));
		if (info.isSuccess()) {
			holder.icon.setImageResource(ResourceLookup.getResourceId("R.drawable.sm_passed"));
			// Amounts are in hundredths and are divided by 100.0 after the fixed label, so a real
			// amount of 1250 shows as 12.5 followed by the unit suffix.
			holder.amount.setText("\u4ea4\u6613\u91d1\u989d\uff1a" + info.getRealAmount() / 100.0f + "\u5143");
			holder.resultText.setText(info.getStatus());
		} else {
			// A failed record with status code 1 gets the processing icon and any other code gets
			// the failed icon; either way the requested amount, not the real one, is shown.
			if (info.getStatusCode() == 1) {
				holder.icon.setImageResource(ResourceLookup.getResourceId("R.drawable.sm_processing"));
			} else {
				holder.icon.setImageResource(ResourceLookup.getResourceId("R.drawable.sm_failed"));
			}
			holder.amount.setText("\u4ea4\u6613\u91d1\u989d\uff1a" + info.getRequestAmount() / 100.0f + "\u5143");
			// The remark is appended after the status only when it is non-null and non-empty.
			if (info.getRemark() != null && info.getRemark().length() > 0) {
				holder.resultText.setText(info.getStatus() + ": " + info.getRemark());
			} else {
				holder.resultText.setText(info.getStatus());
			}
		}
		// Odd positions take the odd colour, so the first row, position 0, uses the even
		// background.
		if (position % 2 != 0) {
			row.setBackgroundResource(ResourceLookup.getResourceId("R.color.query_list_odd_bg"));
		} else {
			row.setBackgroundResource(ResourceLookup.getResourceId("R.color.query_list_even_bg"));
		}
		return row;
	}

}
