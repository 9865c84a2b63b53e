/*
 * Accepts either an empty phone number or an optional leading plus followed by at least two
 * digits, checked after all whitespace is stripped, and reports the international-phone string
 * resource on failure.
 */
package com.alrenix.taxi.profile.validation;

import android.content.Context;

import com.alrenix.taxi.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InternationalPhoneValidator implements IInputValidator {
  private static final String phoneRegExpString = "^$|^\\+?[\\d]\\d+$";
  private static final Pattern phoneRegExpPattern = Pattern.compile(phoneRegExpString,
      Pattern.CASE_INSENSITIVE);

  public static boolean isInternationalPhoneValid(String phoneToBeChecked) {
    Matcher matcher;
    // Whitespace is removed first, so "+44 20 7946" is tested as "+44207946" and matches, while
    // "+4" fails because it has only one digit.
    matcher = phoneRegExpPattern.matcher(phoneToBeChecked.replaceAll("\\s",""));
    return matcher.matches();
  }

  @Override
  public boolean validate(String text) {
    return isInternationalPhoneValid(text);
  }

  @Override
  public String getErrorMessage(Context context) {
    return String.format(context.getString(R.string.validation_invalid_international_phone));
  }
}
