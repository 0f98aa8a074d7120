/*
 * Holds the title, date, amount, result text and icon views of one charge result row, tied to the
 * query activity.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.widget.ImageView;
import android.widget.TextView;

final class ResultViewHolder {
	private QueryChargeResultAPKActivity activity;
	public TextView title;
	public TextView date;
	public TextView amount;
	public TextView resultText;
	public ImageView icon;
	
	ResultViewHolder(QueryChargeResultAPKActivity activity){
		this.activity = activity;
	}
}
