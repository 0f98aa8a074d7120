/*
 * Builds and shows the plugin's dialogs: a standard AlertDialog, a waiting dialog, and success or
 * failure result dialogs. The last three are all ResultDialog instances with the dialog style.
 * Each public method calls show() before returning, so callers get a visible dialog they can later
 * dismiss. The two submit methods differ only in the icon drawable, and ResultDialog uses that
 * icon to pick its layout and the look of its left button.
 */
package com.mellario.pay.plugin.v1181.third.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.pay.plugin.v1181.common.util.LogTag;

public final class DialogFactory
{
  private static LogTag logger = LogTag.create("[CreateDialog]");

  public static Dialog createAlertDialog(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener listener)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    // A null or empty title or message is not set on the builder.
    if ((title != null) && (title.length() > 0))
      builder.setTitle(title);
    if ((message != null) && (message.length() > 0))
      builder.setMessage(message);
    // The positive button is added only when both its text and its listener are non-null.
    if ((buttonText != null) && (listener != null))
      builder.setPositiveButton(buttonText, listener);
    AlertDialog dialog = builder.create();
    dialog.show();
    return dialog;
  }

  public static Dialog createWaitDialog(Context context, String message)
  {
    ResultDialog dialog = new ResultDialog(context, ResourceLookup.getResourceId("R.style.dialog"), message);
    // Touching outside the dialog does not cancel it.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    return dialog;
  }

  private static Dialog createResultDialog(Context context, String title, String message, int iconResId, View.OnClickListener positiveListener, View.OnClickListener negativeListener)
  {
    ResultDialog dialog = new ResultDialog(context, ResourceLookup.getResourceId("R.style.dialog"), title, message, iconResId, positiveListener, negativeListener);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    return dialog;
  }

  public static Dialog createSubmitFailedDialog(Context context, String title, String message, View.OnClickListener positiveListener, View.OnClickListener negativeListener)
  {
    return createResultDialog(context, title, message, ResourceLookup.getResourceId("R.drawable.sm_submit_failed"), positiveListener, negativeListener);
  }

  public static Dialog createSubmitSuccessDialog(Context context, String title, String message, View.OnClickListener positiveListener, View.OnClickListener negativeListener)
  {
    return createResultDialog(context, title, message, ResourceLookup.getResourceId("R.drawable.sm_submit_success"), positiveListener, negativeListener);
  }
}
