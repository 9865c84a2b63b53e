/*
 * Bounds the length of a phone number, ignoring whitespace, between inclusive limits read once
 * from integer resources at construction. Empty input always passes, and the error message formats
 * both limits into the invalid-length string.
 */
package com.alrenix.taxi.profile.validation;

import android.content.Context;

import com.alrenix.taxi.R;

public class LengthForInternationalPhoneValidator implements IInputValidator {
  private int minLength;
  private int maxLength;

  public LengthForInternationalPhoneValidator(Context context){
    setLengthValues(context);
  }

  @Override
  public boolean validate(String text) {
    String textWithoutSpaces = text.replaceAll("\\s","");
    // With limits of, say, 8 and 15, "+44 20 7946 0000" strips to 13 characters and passes, while
    // "123" is too short.
    return textWithoutSpaces.length() == 0 || (textWithoutSpaces.length() >= minLength && textWithoutSpaces.length() <= maxLength);
  }

  @Override
  public String getErrorMessage(Context context) {
    return String.format(context.getString(R.string.validation_invalid_length), minLength,
        maxLength);
  }

  private void setLengthValues(Context context){
    minLength = context.getResources().getInteger(R.integer.validation_international_phone_min_len);
    maxLength = context.getResources().getInteger(R.integer.validation_international_phone_max_len);
  }
}
