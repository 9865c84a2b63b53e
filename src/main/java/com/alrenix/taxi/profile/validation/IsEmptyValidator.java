/*
 * Passes only non-empty text; TextUtils.isEmpty treats both null and "" as empty, so both fail,
 * while a lone space passes, and failures report the empty-field string resource.
 */
package com.alrenix.taxi.profile.validation;

import android.content.Context;
import android.text.TextUtils;

import com.alrenix.taxi.R;

public class IsEmptyValidator implements IInputValidator {
  @Override
  public boolean validate(String text) {
    return !TextUtils.isEmpty(text);
  }

  @Override
  public String getErrorMessage(Context context) {
    return context.getString(R.string.validation_empty);
  }
}
