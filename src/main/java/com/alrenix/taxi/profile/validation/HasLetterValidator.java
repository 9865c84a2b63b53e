/*
 * Validates names by matching the whole input against one precompiled pattern shared by all
 * instances, and reports the invalid-name string resource on failure.
 */
package com.alrenix.taxi.profile.validation;

import android.content.Context;

import com.alrenix.taxi.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HasLetterValidator implements IInputValidator {
  private static final Pattern letterRegExpPattern;
  private static final String letterRegExpString = "^[\\p{L}0-9][\\p{L}0-9\\s',.-]*";

  static {
    letterRegExpPattern = Pattern.compile(letterRegExpString);
  }

  /**
   * The first character must be a letter in any script or a digit, and the rest may be letters,
   * digits, whitespace, apostrophes, commas, periods or hyphens; "O'Neil-Smith" passes, while
   * "-Ann" and the empty string fail.
   */
  public static boolean hasALetter(String textToBeChecked) {
    Matcher matcher = letterRegExpPattern.matcher(textToBeChecked);
    return matcher.matches();
  }

  @Override
  public boolean validate(String text) {
    return hasALetter(text);
  }

  @Override
  public String getErrorMessage(Context context) {
    return context.getString(R.string.validation_invalid_name);
  }
}
