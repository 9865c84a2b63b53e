/*
 * Contract for field validators: validate tests one string, and getErrorMessage describes why it
 * failed.
 */
package com.alrenix.taxi.profile.validation;

import android.content.Context;

public interface IInputValidator {
  public boolean validate(final String text);
  public String getErrorMessage(Context context);
}
