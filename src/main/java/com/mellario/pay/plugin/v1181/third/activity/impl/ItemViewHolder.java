/*
 * Per-row holder of a label TextView and an icon ImageView, tied to the main menu activity.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder {
	private MainMenuActivity owner;
	
	ItemViewHolder(MainMenuActivity activity) {
	    this.owner = activity;
	}

	public TextView label;
	public ImageView icon;
}
