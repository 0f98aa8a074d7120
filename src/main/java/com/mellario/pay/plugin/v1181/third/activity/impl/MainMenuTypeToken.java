/*
 * Type token through which Gson reads JSON as a MainMenu object; it is built with the entry
 * activity as its owner.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.payment.android.model.third.MainMenu;
import com.google.gson.reflect.TypeToken;

/**
 * Subclassing TypeToken keeps MainMenu as the generic type Gson reads back.
 */
final class MainMenuTypeToken extends TypeToken<MainMenu>
{
  private EnterChargeCenterActivity activity;

  MainMenuTypeToken(EnterChargeCenterActivity activity)
  {
    this.activity = activity;
  }
}
