package com.mellario.pay.plugin.v1181.sdk;

/**
 * Calls from the remote service into the plugin. In ServerCallback, a true isFinal also tears
 * the server down.
 */
public abstract interface PayCallback
{
  public abstract void showTexts(String title, String confirmText, String cancelText);

  public abstract void launchActivity(String packageName, String className, String extraKey, String extraValue);

  public abstract void finishWithMessage(String msg, boolean isFinal);
}
