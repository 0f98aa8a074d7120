/*
 * Works like RefreshRunnable: running it calls openChargePage on the update handler's activity.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

/**
 * 刷新页面信息。
 */
final class RefreshUpdateRunnable implements Runnable {
	private PluginUpdateHandler owner;

	RefreshUpdateRunnable(PluginUpdateHandler handler) {
		this.owner = handler;
	}

	@Override
	public final void run() {
		owner.activity.openChargePage();
	}
}
