package com.mellario.pay.plugin.v1181.third.activity.impl;

import com.mellario.payment.android.model.third.CardInfoMenu;
import com.google.gson.reflect.TypeToken;

/**
 * Subclassing TypeToken keeps CardInfoMenu as the generic type Gson reads back.
 */
final class CardInfoMenuTypeToken extends TypeToken<CardInfoMenu> {
  private EnterChargeCenterActivity activity;

  CardInfoMenuTypeToken(EnterChargeCenterActivity activity)
  {
    this.activity = activity;
  }
}
