/*
 * Keeps the HelpAPKActivity given at construction and reads its hostActivity only when clicked, so
 * whatever that field holds then is finished.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.view.View;

/**
 * A click finishes the activity held in hostActivity.
 */
final class FinishOnClickListener
  implements View.OnClickListener
{
  private HelpAPKActivity activity;

  FinishOnClickListener(HelpAPKActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.hostActivity.finish();
  }
}
