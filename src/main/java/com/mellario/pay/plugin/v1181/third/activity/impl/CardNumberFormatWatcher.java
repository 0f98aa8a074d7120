/*
 * Reformats the card number field of BankCardInputActivity each time its text changes by stripping
 * spaces, rebuilding the grouped text and writing it back with the cursor at the end. Only
 * afterTextChanged does any work.
 */
package com.mellario.pay.plugin.v1181.third.activity.impl;

import android.text.Editable;
import android.text.TextWatcher;

// Groups the typed card number into blocks of four characters separated by spaces
final class CardNumberFormatWatcher
  implements TextWatcher
{
  private String formattedText;
  private BankCardInputActivity owner;

  CardNumberFormatWatcher(BankCardInputActivity owner)
  {
    this.owner = owner;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    // formattedText holds the last text this watcher produced, so the setText call below, which
    // fires this watcher again, matches it and returns at once.
    if (!editable.toString().equals(this.formattedText))
    {
      String digits = editable.toString().replace(" ", "");
      // With fewer than four characters, the field and formattedText are left unchanged.
      if (digits.length() < 4)
        return;
      this.formattedText = "";
      // Example: digits "123456789" give "1234 5678 9", with no space after the last block.
      for (int start = 0; start < digits.length(); start += 4)
      {
        int end;
        if (start + 4 < digits.length())
          end = start + 4;
        else
          end = digits.length();
        if (end != digits.length())
          this.formattedText = this.formattedText + digits.substring(start, end) + " ";
        else
          this.formattedText = this.formattedText + digits.substring(start, end);
      }
      if (this.owner.cardNumberInput.hasFocus())
      {
        this.owner.cardNumberInput.setText(this.formattedText);
        this.owner.cardNumberInput.setSelection(this.formattedText.length());
        this.owner.cardNumberInput.invalidate();
      }
    }
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }
}
