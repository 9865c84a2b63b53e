/*
 * Checks that the entered text equals, exactly and case-sensitively, the string form of another
 * profile field, and returns a fixed mismatch message from string resources on failure. The other
 * field is read each time validate runs, not captured when the validator is built.
 */
package com.alrenix.taxi.profile.validation;

import android.content.Context;

import com.alrenix.taxi.R;
import com.alrenix.taxi.profile.ui.ProfileEditText;

public class CompareFieldsValidator implements IInputValidator {
  private final ProfileEditText compareWithField;
  private final Context context;

  public CompareFieldsValidator(ProfileEditText compareWithField, Context context) {
    this.compareWithField = compareWithField;
    this.context = context;
  }

  @Override
  public boolean validate(String text) {
    return text.equals(compareWithField.toString());
  }

  @Override
  public String getErrorMessage(Context context) {
    return String.format(context.getString(R.string.password_did_not_match));
  }
}
