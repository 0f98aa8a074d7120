/*
 * Checks the card-number field whenever its focus changes. On gaining focus, it reminds the user
 * to pick an amount first, but only when the menu lists amounts and none is selected yet. On
 * losing focus, it checks the typed number against the menu's card constraints. If the number
 * fails, it shows a centered toast, shakes the field and vibrates for 1000 ms.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;
import com.mellario.payment.android.model.third.CardConstraint;

/**
 * 卡号输入框焦点监听类。
 */
final class CardInputFocusListener implements View.OnFocusChangeListener {
	private InputCardInfoPresenter owner;

	CardInputFocusListener(InputCardInfoPresenter owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		Toast toast;
		// On gaining focus, warns when amount items exist but selectedAmount is still 0.
		if (hasFocus) {
			if ((owner.cardInfoMenu.getCardInfo().getAmountItems().size() != 0)
					&& (owner.selectedAmount == 0)) {
				toast = Toast.makeText(owner.host.activity,
						ResourceLookup.getString("R.string.INPUT_NULL_AMOUNT_HINT"),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else if (!hasFocus) {

			boolean showInputError = false; // 是否进行输入错误提示
			// Spaces are stripped first, so a grouped entry such as "1234 5678" is measured as 8
			// digits.
			String cardNumber = owner.cardNumEdit.getText().toString().replace(
					" ", "");
			if (cardNumber.length() != 0) {

				showInputError = true;
				// A single matching constraint clears the error: a constraint of length 0 accepts
				// any length, otherwise the length must be equal. Example: constraints of 16 and
				// 19 with a 17-digit number leave showInputError true, and a 0-length constraint
				// would accept it. If the constraint list is empty, any non-empty number is
				// flagged.
				for (CardConstraint constraint : owner.cardInfoMenu
						.getConstraints()) {
					if ((constraint.getNumLen() == 0)
							|| (constraint.getNumLen() != 0)
							&& (cardNumber.length() == constraint.getNumLen())) {
						showInputError = false;
						break;
					}
				}
				if (showInputError) {
					String text = ResourceLookup
							.getString("R.string.INPUT_WRONG_CARD_LENTH_ERROR_HINT");
					toast = Toast.makeText(owner.host.activity, (new StringBuilder(String.valueOf(text))).append("\n")
							.append("当前卡号长度为：").append(cardNumber.length())
							.toString(), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				// An empty field is always treated as an error, whatever the constraints say.
				showInputError = true;
				toast = Toast.makeText(owner.host.activity,
						ResourceLookup.getString("R.string.INPUT_NULL_CARD_ERROR_HINT"),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			// 抖动提示
			if (showInputError) {
				Animation shake = AnimationUtils.loadAnimation(
						owner.host.activity,
						ResourceLookup.getResourceId("R.anim.sm_shake"));
				owner.cardNumEdit.startAnimation(shake);
				// 震动提示
				owner.vibrator = (Vibrator) owner.host.activity.getSystemService(
						Context.VIBRATOR_SERVICE);
				// Runs only when showInputError is true, together with the shake animation above.
				owner.vibrator.vibrate(1000);
			}
		}
	}
}
