/*
 * Accepts a phone number only if it starts with a prefix from a string-array resource loaded at
 * construction, and its error message lists all allowed prefixes.
 */
package com.alrenix.taxi.profile.validation;

import android.content.Context;

import com.alrenix.taxi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrefixValidator implements IInputValidator {

  List<String> correctPrefixes;


  public PrefixValidator(Context context) {
    correctPrefixes = new ArrayList<String>();
    extractPrefixes(context);
  }

  @Override
  public boolean validate(String phone) {
    // Prefixes are tried in resource order and the first match ends the loop; with no prefixes,
    // every number fails.
    for (String prefix : correctPrefixes) {
      if (phone.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String getErrorMessage(Context context) {
    StringBuilder errorMsg = new StringBuilder();
    // Needs at least one prefix, since get(0) throws on an empty list; prefixes "07" and "01" give
    // the message text followed by " 07, 01".
    errorMsg.append(context.getString(R.string.validation_invalid_prefix)).append(" ")
        .append(correctPrefixes.get(0));

    for (int i = 1; i < correctPrefixes.size(); i++) {
      errorMsg.append(", ").append(correctPrefixes.get(i));
    }

    return errorMsg.toString();
  }

  private void extractPrefixes(Context context) {
    correctPrefixes = new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.validation_phone_prefixes)));
  }
}
