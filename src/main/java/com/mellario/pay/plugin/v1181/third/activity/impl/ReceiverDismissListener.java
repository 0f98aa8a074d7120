/*
 * On dialog dismissal, unregisters the main menu activity's broadcast receiver from its host
 * activity when one is held, then calls clearReceiver on the activity.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.DialogInterface;

final class ReceiverDismissListener implements
		DialogInterface.OnDismissListener {
	private MainMenuActivity owner;

	ReceiverDismissListener(MainMenuActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		
		if (owner.receiver != null) {
			owner.activityHost.activity.unregisterReceiver(owner.receiver);
			MainMenuActivity.clearReceiver(owner);
		}
	}
}
