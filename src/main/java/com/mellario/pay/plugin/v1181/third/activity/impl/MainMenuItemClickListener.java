/*
 * Routes taps on the main menu grid, where the position indexes gridItems. A disabled grid only
 * shows a warning popup. Grid type 0 opens the charge query screen directly, and any other type
 * asks for the grid's data through requestGridData.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.payment.android.model.third.Grid;

/**
 * 主菜单网格点击监听。
 */
final class MainMenuItemClickListener implements AdapterView.OnItemClickListener {
	private MainMenuActivity owner;

	MainMenuItemClickListener(MainMenuActivity activity) {
		owner = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		Grid grid = owner.gridItems.get(position);
		if (!grid.isEnable()) {
			// 如果当前菜单项目不可用，不进行请求
			owner.activityHost.showPopupWindow(owner.mainMenuView,
					ResourceLookup.getResourceId("R.drawable.sm_warning"),
					ResourceLookup.getString("R.string.ERROR_DIALOG_TITLE"),
					ResourceLookup.getString("R.string.GRID_UNABLE_HINT"));
		} else {
			if (grid.getGridType() == 0) {
				// 进入充值查询页面
				owner.exiting = true;
				Intent intent = new Intent();
				intent.setClassName(owner.activityHost.activity.getPackageName(),
						"com.mellario.pay.third.activity.impl.QueryChargeResultActivity");
				owner.activityHost.activity.startActivity(intent);
			} else {
				// 请求网格数据
				MainMenuActivity.requestGridData(owner, grid);
			}
		}
	}
}
