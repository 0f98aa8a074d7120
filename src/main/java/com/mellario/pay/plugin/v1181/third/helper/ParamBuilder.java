/*
 * Builds ampersand-separated key=value parameter strings for card orders, confirmations, function,
 * query and charge requests. Each builder puts its own fields first, then appends firstParams and
 * secondParams, each after an "&". Values are joined by plain string concatenation, so null
 * arguments or getter results appear as the text "null".
 */
package com.mellario.pay.plugin.v1181.third.helper;

import com.mellario.pay.plugin.v1181.common.util.LogTag;
import com.mellario.payment.android.model.third.CardOrder;
import com.mellario.payment.android.model.third.Confirm;

public final class ParamBuilder
{
  private static LogTag logger = LogTag.create("[GetParamHelper]");

  /**
   * String.valueOf turns a null params into "null", giving "null&param".
   */
  public static String appendParam(String params, String param)
  {
    return String.valueOf(params) + "&" + param;
  }

  public static String buildCardOrderParams(CardOrder order, String firstParams, String secondParams)
  {
    // A null order yields null instead of a string, and buildConfirmParams does the same for a
    // null confirm.
    if (order == null)
      return null;
    return "cardNum=" + order.getCardNum() + "&cardPasswd=" + order.getCardPasswd() + "&cardIndex=" + order.getCardIndex() + "&cardAmount=" + order.getCardAmount() + "&paymentExt1=" + order.getPaymentExt1() + "&paymentExt2=" + order.getPaymentExt2() + "&paymentExt3=" + order.getPaymentExt3() + "&buyerName=" + order.getBuyerName() + "&buyerId=" + order.getBuyerId() + "&buyerBankCity=" + order.getBuyerBankCity() + "&mobiPhone=" + order.getMobiPhone() + "&" + firstParams + "&" + secondParams;
  }

  public static String buildConfirmParams(Confirm confirm, String firstParams, String secondParams)
  {
    if (confirm == null)
      return null;
    return "skyChargeId=" + confirm.getSkyChargeId() + "&certCode=" + confirm.getCertCode() + "&" + firstParams + "&" + secondParams;
  }

  public static String buildFunParams(int funTypeId, int funData, String firstParams, String secondParams)
  {
    // Example: 3, 10, "a=1" and "b=2" give "funTypeId=3&funData=10&a=1&b=2".
    return "funTypeId=" + funTypeId + "&funData=" + funData + "&" + firstParams + "&" + secondParams;
  }

  public static String buildQueryParams(int days, String startIndex, String itemsPerPage, String firstParams, String secondParams)
  {
    // days is an int, while startIndex and itemsPerPage are strings inserted unchanged.
    return "days=" + days + "&startIndex=" + startIndex + "&itemsPerPage=" + itemsPerPage + "&" + firstParams + "&" + secondParams;
  }

  public static String buildSkyChargeParams(String skyChargeId, String firstParams, String secondParams)
  {
    return "skyChargeId=" + skyChargeId + "&" + firstParams + "&" + secondParams;
  }
}
