/*
 * When a dialog of the query activity is dismissed, clears the activity's loading flag and
 * unregisters its result broadcast receiver.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.DialogInterface;

final class QueryReceiverDismissListener implements
		DialogInterface.OnDismissListener {
	private QueryChargeResultAPKActivity activity;

	QueryReceiverDismissListener(QueryChargeResultAPKActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.loading = false;
		//对话框关闭后，unregister广播接收器
		if (activity.resultReceiver != null) {
			activity.tabActivity.unregisterReceiver(activity.resultReceiver);
			QueryChargeResultAPKActivity.clearReceiver(activity);
		}
	}
}
