package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.os.AsyncTask;

import com.mellario.pay.plugin.v1181.third.network.ThirdPayNetworkManager;
import com.mellario.payment.android.model.third.Grid;

import java.net.URLEncoder;

final class GridIconLoadTask extends AsyncTask<String, Void, Integer> {

	private MainMenuActivity owner;

	GridIconLoadTask(MainMenuActivity mainMenuActivity) {
		this.owner = mainMenuActivity;
	}

	@Override
	protected final Integer doInBackground(String... indexes) {
		if (indexes[0] == null) {
			return Integer.valueOf(-1);
		}
		int i = Integer.parseInt(indexes[0]);
		if (i < owner.gridItems.size()) {
			Grid grid = owner.gridItems.get(i);
			String url = grid.getImageUrl();
			if (url != null) {
				String fileName = URLEncoder.encode(url);
				if (!owner.imageCache.exists("Android/data/com.mellario.pay/res/" + fileName)) {
					ThirdPayNetworkManager networkManager = new ThirdPayNetworkManager(owner.activityHost
							.activity.getApplicationContext());
					int result = networkManager.downloadFile(url,
							"Android/data/com.mellario.pay/res/", fileName);
					if (result >= 0) {
						return Integer.valueOf(i);
					} else {
						owner.exiting = true;
					}
				}
			}
		}
		return -1;
	}

	@Override
	protected final void onPostExecute(Integer result) {
		super.onPostExecute(result);
		owner.downloadedIndex = result;
		owner.adapter.notifyDataSetChanged();
		owner.downloadMissingImages();
	}

}
