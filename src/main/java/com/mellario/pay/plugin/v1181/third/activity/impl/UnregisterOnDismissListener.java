/*
 * Dialog dismiss listener that unregisters the activity's receiver, if it holds one, and then
 * calls clearReceiver on that activity.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.DialogInterface;

final class UnregisterOnDismissListener
  implements DialogInterface.OnDismissListener
{
  private EnterChargeCenterActivity activity;

  UnregisterOnDismissListener(EnterChargeCenterActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
    // With no receiver held, dismissal does nothing.
    if (this.activity.resultReceiver != null)
    {
      this.activity.dialogHost.activity.unregisterReceiver(this.activity.resultReceiver);
      EnterChargeCenterActivity.clearReceiver(this.activity);
    }
  }
}
