package com.alrenix.taxi.profile.validation;

import android.content.Context;

import com.alrenix.taxi.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Allows an empty value, or an address of the form local-part@domain.tld.
 */
public class EmailValidator implements IInputValidator {
  /**
   * The empty alternative lets optional e-mail fields pass; required fields put an
   * IsEmptyValidator in front of this one.
   */
  private static final String emailRegExpString =
      "^$|^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
          + "@([a-z0-9]([a-z0-9-]*[a-z0-9])?\\.)+[a-z]{2,}$";
  private static final Pattern emailRegExpPattern = Pattern.compile(emailRegExpString,
      Pattern.CASE_INSENSITIVE);

  public static boolean isEmailValid(String emailToBeChecked) {
    Matcher matcher;
    // No trimming: the text is stored and sent exactly as typed, so spaces must fail here.
    matcher = emailRegExpPattern.matcher(emailToBeChecked);
    return matcher.matches();
  }

  @Override
  public boolean validate(String text) {
    return isEmailValid(text);
  }

  @Override
  public String getErrorMessage(Context context) {
    return context.getString(R.string.validation_invalid_email);
  }
}
