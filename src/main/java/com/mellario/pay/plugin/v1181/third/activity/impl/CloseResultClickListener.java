package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;

/**
 * 返回按钮：关闭充值查询页面。
 */
final class CloseResultClickListener implements View.OnClickListener {
	private QueryChargeResultAPKActivity activity;

	CloseResultClickListener(QueryChargeResultAPKActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.tabActivity.finish();
	}
}
