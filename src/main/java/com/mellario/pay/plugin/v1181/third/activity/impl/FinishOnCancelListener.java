/*
 * Dialog cancel listener that finishes the activity reached through the given
 * EnterChargeCenterActivity's dialogHost, so cancelling also closes that screen.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.DialogInterface;

final class FinishOnCancelListener
  implements DialogInterface.OnCancelListener
{
  private EnterChargeCenterActivity activity;

  FinishOnCancelListener(EnterChargeCenterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.activity.dialogHost.activity.finish();
  }
}
