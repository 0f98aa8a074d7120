package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.third.network.ThirdPayNetworkManager;

import java.net.URLEncoder;

final class CardImageLoadTask extends AsyncTask<String, Integer, Integer>
{
  private InputCardInfoPresenter owner;

  CardImageLoadTask(InputCardInfoPresenter owner)
  {
    this.owner = owner;
  }

  // Downloads the image unless it is already stored; returns null when no url is given
  @Override
  protected final Integer doInBackground(String[] urls)
  {
    if (urls[0] == null)
      return null;
    String fileName = urls[0];
    if (fileName == null)
      return null;
    // Encoding makes the url one file name, so its slashes do not create subfolders under the res
    // directory.
    fileName = URLEncoder.encode(fileName);
    if (!this.owner.imageCache.exists("Android/data/com.mellario.pay/res/" + fileName))
    {
      ThirdPayNetworkManager networkManager = new ThirdPayNetworkManager(this.owner.host.activity.getApplicationContext());
      return Integer.valueOf(networkManager.downloadFile(this.owner.smallImageUrl, "Android/data/com.mellario.pay/res/", fileName));
    }
    // -1 means the file is already stored, so onPostExecute shows nothing; only 0 from
    // downloadFile leads to display.
    return Integer.valueOf(-1);
  }

  @Override
  protected final void onPostExecute(Integer result)
  {
    super.onPostExecute(result);
    // A null result, from a missing url, also skips the display.
    if (result != null && result.intValue() == 0)
    {
      Bitmap bitmap = this.owner.loadCachedBitmap(this.owner.smallImageUrl);
      if (bitmap != null)
      {
        this.owner.cardImage.setImageBitmap(bitmap);
        Animation animation = AnimationUtils.loadAnimation(this.owner.host.activity, ResourceLookup.getResourceId("R.anim.sm_image_scale"));
        this.owner.cardImage.startAnimation(animation);
      }
    }
  }
}
