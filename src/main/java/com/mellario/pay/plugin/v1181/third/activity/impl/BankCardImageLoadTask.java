package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.net.URLEncoder;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.third.network.ThirdPayNetworkManager;

/**
 * Downloads the card image into the local cache off the UI thread, then shows it.
 */
final class BankCardImageLoadTask extends AsyncTask<String, Void, Integer> {
	private BankCardInputActivity owner;

	BankCardImageLoadTask(BankCardInputActivity activity) {
		this.owner = activity;
	}

	@Override
	protected final Integer doInBackground(String... params) {
		if (null == params[0]) {
			return null;
		}
		String url = params[0];
		if (null == url) {
			return null;
		}
		// Encoded so the whole URL becomes a single file name in the cache folder.
		String encode = URLEncoder.encode(url);
		String fileName = "Android/data/com.mellario.pay/res/" + encode;
		// Stays -1 when the file is already cached, so onPostExecute then shows nothing.
		int result = -1;
		// 本地没有缓存时才下载
		if (!owner.imageCache.exists(fileName)) {
			ThirdPayNetworkManager networkManager = new ThirdPayNetworkManager(
					owner.host.activity.getApplicationContext());
			result = networkManager.downloadFile(owner.cardImageUrl,
					"Android/data/com.mellario.pay/res/", encode);

		}
		return result;
	}

	@Override
	protected final void onPostExecute(Integer result) {
	
		super.onPostExecute(result);
		// Only 0 from downloadFile counts as success; null means no URL was given.
		if (result != null && result == 0) {
			
			Bitmap bm = owner.loadCachedBitmap(owner.cardImageUrl);
			if (null != bm) {
				owner.cardImage.setImageBitmap(bm);
				Animation scaleAnimation = AnimationUtils
						.loadAnimation(
								owner.host.activity,
								ResourceLookup.getResourceId(
										"R.anim.sm_image_scale"));
				owner.cardImage.startAnimation(scaleAnimation);
			}
		}
	}

}
