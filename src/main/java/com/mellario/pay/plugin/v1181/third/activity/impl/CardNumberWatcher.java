/*
 * Regroups text in the presenter's card number or card password field into blocks of four
 * characters separated by spaces. beforeTextChanged saves the text as it was before the edit.
 * afterTextChanged strips spaces, rebuilds the grouping and writes it back into whichever of the
 * two fields has focus, with the cursor at the end.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNumberWatcher implements TextWatcher {
	private InputCardInfoPresenter owner;
	private String previousText;
	private String formattedText;

	CardNumberWatcher(InputCardInfoPresenter presenter) {
		
		owner = presenter;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		
		// Writing formattedText back triggers this watcher again; matching it here makes that
		// second call do nothing, which stops the loop.
		if (!editable.toString().equals(formattedText)) {
			String text = editable.toString().replace(" ", "");
			// Regrouping runs only when the pre-edit text had at least four characters, so the
			// first keystrokes pass through unchanged.
			if (previousText.length() >= 4) {
				formattedText = "";
				int endIndex;
				// 每4位插入一个空格
				for (int i = 0; i < text.length(); i += 4) {
					// Example: "1234567890" becomes "1234 5678 90", while "12345678" becomes "1234
					// 5678" with no trailing space.
					if (i + 4 < text.length()) {
						endIndex = i + 4;
					} else {
						endIndex = text.length();
					}
					if (endIndex != text.length()) {
						formattedText += text.substring(i, endIndex) + " ";
					} else {
						formattedText += text.substring(i, endIndex);
					}
				}
				if (owner.cardNumEdit != null && owner.cardNumEdit.hasFocus()) {
					owner.cardNumEdit.setText(formattedText);
					owner.cardNumEdit.setSelection(formattedText.length());
					owner.cardNumEdit.invalidate();
				} else if (owner.cardPwdEdit != null && owner.cardPwdEdit.hasFocus()) {
					owner.cardPwdEdit.setText(formattedText);
					owner.cardPwdEdit.setSelection(formattedText.length());
					owner.cardPwdEdit.invalidate();
				}
			}
		}

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		// afterTextChanged reads previousText, and the TextWatcher contract calls this method
		// before it.
		previousText = s.toString();
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
		
	}

}
