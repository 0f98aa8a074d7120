/*
 * Shows update download progress by writing the percent given at construction into the activity's
 * progress view; 40 shows "正在更新版本，当前进度为40%".
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

/**
 * 更新版本下载进度显示。
 */
final class UpdateProgressRunnable implements Runnable {
	private PluginUpdateHandler owner;

	private final int progress;

	UpdateProgressRunnable(PluginUpdateHandler handler, int progress) {
		this.owner = handler;
		this.progress = progress;
	}

	@Override
	public final void run() {
		owner.activity.progressView.setText((new StringBuilder("正在更新版本，当前进度为")).append(progress)
				.append("%").toString());
	}
}
