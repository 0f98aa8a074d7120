/*
 * Reacts to focus changes on the bank card number field of the card input activity. On gaining
 * focus, it shows a centred hint if amounts are offered but none has been chosen yet. On losing
 * focus, it checks the number's length; when the length is out of range, it shows a toast with
 * that length, shakes the field and vibrates for one second.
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

import java.util.List;

final class CardFocusChangeListener implements View.OnFocusChangeListener {
	private BankCardInputActivity owner;

	CardFocusChangeListener(BankCardInputActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// 获得焦点时，若尚未选择金额则提示
			List<?> list = owner.cardInfoMenu.getCardInfo()
					.getAmountItems();
			// An amount of 0 counts as not chosen; when the card info offers no amount items, no
			// hint appears.
			if (list.size() != 0 && owner.amount == 0) {
				Toast toast = Toast.makeText(owner.host.activity,
						ResourceLookup.getString("R.string.INPUT_NULL_AMOUNT_HINT"),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			if (!hasFocus) {
				// Spaces are stripped first, so a grouped entry of four groups of four counts as
				// 16 characters.
				String text = owner.cardNumberInput.getText().toString()
						.replace(" ", "");
				// Lengths from 15 to 19 inclusive pass; for example, 14 or 20 triggers the error
				// with that count appended.
				if (text != null && (text.length() > 19 || text.length() < 15)) {
					Toast toast = Toast.makeText(owner.host.activity,
							ResourceLookup.getString(
									"R.string.INPUT_WRONG_BANKCARD_LENTH_ERROR_HINT")
									+ text.length() + "位",
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Animation shake = AnimationUtils.loadAnimation(
							owner.host.activity,
							ResourceLookup.getResourceId(
									"R.anim.sm_shake"));
					owner.cardNumberInput.startAnimation(shake);
					// The vibrator is fetched from the host activity and stored on the owner each
					// time the check fails.
					owner.vibrator = (Vibrator) owner.host.activity
							.getSystemService(Context.VIBRATOR_SERVICE);
					owner.vibrator.vibrate(1000);
				}
			}
		}

	}

}
