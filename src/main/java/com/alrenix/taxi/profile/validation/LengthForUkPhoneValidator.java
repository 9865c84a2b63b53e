/*
 * Requires the raw text length to lie between inclusive limits read once from integer resources at
 * construction, and formats both limits into the invalid-length message on failure.
 */
package com.alrenix.taxi.profile.validation;

import android.content.Context;

import com.alrenix.taxi.R;

public class LengthForUkPhoneValidator implements IInputValidator {
  private int minLength;
  private int maxLength;

  public LengthForUkPhoneValidator(Context context){
    setLengthValues(context);
  }

  @Override
  public boolean validate(String text) {
    // Unlike the international check, spaces count toward the length, and empty text fails unless
    // the minimum is zero.
    return text.length() >= minLength && text.length() <= maxLength;
  }

  @Override
  public String getErrorMessage(Context context) {
    return String.format(context.getString(R.string.validation_invalid_length), minLength,
        maxLength);
  }

  private void setLengthValues(Context context){
    minLength = context.getResources().getInteger(R.integer.validation_phone_min_len);
    maxLength = context.getResources().getInteger(R.integer.validation_phone_max_len);
  }
}
