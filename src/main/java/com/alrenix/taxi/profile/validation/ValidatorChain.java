/*
 * Composes validators into one: validate runs them in the order they were added and stops at the
 * first failure, remembering it so getErrorMessage returns that validator's message.
 */
package com.alrenix.taxi.profile.validation;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ValidatorChain implements IInputValidator {

  private List<IInputValidator> validators;
  /**
   * Starts as NoValidation, so asking for a message before any failure yields null; a later
   * passing validate leaves the previous failure in place.
   */
  private IInputValidator lastRecentlyFailedValidator;

  public ValidatorChain() {
    validators = new ArrayList<IInputValidator>();
    lastRecentlyFailedValidator = new NoValidation();
  }

  @Override
  public boolean validate(String text) {
    // An empty chain passes everything.
    for (IInputValidator validator : validators) {
      if (!validator.validate(text)) {
        lastRecentlyFailedValidator = validator;
        return false;
      }
    }
    return true;
  }

  @Override
  public String getErrorMessage(Context context) {
    return lastRecentlyFailedValidator.getErrorMessage(context);
  }

  public void addValidator(IInputValidator validator) {
    validators.add(validator);
  }
}
