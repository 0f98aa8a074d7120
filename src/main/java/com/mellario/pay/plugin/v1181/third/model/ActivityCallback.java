/*
 * Default screen hooks that do nothing: onKeyDown returns false, leaving keys unhandled, and
 * ChargeSession stores one instance.
 */
package com.mellario.pay.plugin.v1181.third.model;

import android.os.Bundle;
import android.view.KeyEvent;

public class ActivityCallback {
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onCreate(Bundle savedInstanceState) {
	}
	
	public void onClose() {
	}
}
