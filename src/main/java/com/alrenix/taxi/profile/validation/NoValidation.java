/*
 * Accepts every input and returns a null error message, so it never reports a failure.
 */
package com.alrenix.taxi.profile.validation;

import android.content.Context;

public class NoValidation implements IInputValidator {
  @Override
  public boolean validate(String text) {
    return true;
  }

  @Override
  public String getErrorMessage(Context context) {
    return null;
  }
}
