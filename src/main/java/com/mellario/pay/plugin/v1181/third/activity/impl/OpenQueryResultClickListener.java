/*
 * Click handler that opens the charge result query screen, naming it by class inside the host
 * activity's own package.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.Intent;
import android.view.View;

final class OpenQueryResultClickListener implements View.OnClickListener {
	private MainMenuActivity owner;

	OpenQueryResultClickListener(MainMenuActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		// The target is given as a string, so renaming or moving that class fails only at run
		// time, not at compile time.
		intent.setClassName(
				owner.activityHost.activity.getPackageName(),
				"com.mellario.pay.third.activity.impl.QueryChargeResultActivity");
		owner.activityHost.activity.startActivity(intent);
	}

}
