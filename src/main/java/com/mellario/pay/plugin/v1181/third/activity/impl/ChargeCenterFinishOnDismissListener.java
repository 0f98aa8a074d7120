package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.DialogInterface;

/**
 * Any dismissal of the dialog, by button or by cancel, finishes the hosting activity.
 */
final class ChargeCenterFinishOnDismissListener
  implements DialogInterface.OnDismissListener
{
  private EnterChargeCenterActivity activity;

  ChargeCenterFinishOnDismissListener(EnterChargeCenterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    this.activity.dialogHost.activity.finish();
  }
}
