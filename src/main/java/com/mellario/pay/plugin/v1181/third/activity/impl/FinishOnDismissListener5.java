package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.DialogInterface;

/**
 * Any dismissal of the dialog, by button or by cancel, finishes the hosting activity.
 */
final class FinishOnDismissListener5
  implements DialogInterface.OnDismissListener
{
  private EnterChargeCenterActivity activity;

  FinishOnDismissListener5(EnterChargeCenterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    this.activity.dialogHost.activity.finish();
  }
}
