/*
 * Builds the validators used for profile fields, mostly as ValidatorChain instances whose order
 * decides which message is shown. Where the empty check is present it comes first, so blank input
 * reports the empty-field message rather than a prefix or length error. Each chain-building call
 * returns a new chain, so the failure a chain remembers is not shared between fields, while the
 * stateless empty and no-op validators are single shared instances.
 */
package com.alrenix.taxi.profile.validation;

import android.content.Context;

import com.alrenix.taxi.profile.ui.ProfileEditText;

public class ValidatorFactory {

  private static IsEmptyValidator isEmptyValidator = new IsEmptyValidator();
  private static NoValidation noValidation = new NoValidation();

  public static IInputValidator emailValidator() {
    ValidatorChain chain = new ValidatorChain();
    chain.addValidator(isEmptyValidator);
    chain.addValidator(new EmailValidator());
    return chain;
  }

  public static IInputValidator phoneUkValidator(Context context) {
    ValidatorChain chain = new ValidatorChain();
    chain.addValidator(isEmptyValidator);
    chain.addValidator(new PrefixValidator(context));
    chain.addValidator(new LengthForUkPhoneValidator(context));
    return chain;
  }

  /**
   * Empty input is rejected by the first step, so the length step's allowance for empty text does
   * not apply here.
   */
  public static IInputValidator phoneInternationalValidator(Context context) {
    ValidatorChain chain = new ValidatorChain();
    chain.addValidator(isEmptyValidator);
    chain.addValidator(new LengthForInternationalPhoneValidator(context));
    chain.addValidator(new InternationalPhoneValidator());
    return chain;
  }

  public static IInputValidator compareFieldsValidator(ProfileEditText compareWithField, Context context) {
    ValidatorChain chain = new ValidatorChain();
    chain.addValidator(isEmptyValidator);
    chain.addValidator(new CompareFieldsValidator(compareWithField, context));
    return chain;
  }

  public static IInputValidator emailCanBeEmptyValidator() {
    ValidatorChain chain = new ValidatorChain();
    chain.addValidator(new EmailValidator());
    return chain;
  }

  /**
   * Without the empty check, blank text passes both the length step and the pattern step, which
   * leaves the field optional.
   */
  public static IInputValidator phoneCanBeEmptyInternationalValidator(Context context) {
    ValidatorChain chain = new ValidatorChain();
    chain.addValidator(new LengthForInternationalPhoneValidator(context));
    chain.addValidator(new InternationalPhoneValidator());
    return chain;
  }

  public static IInputValidator nameValidator() {
    ValidatorChain chain = new ValidatorChain();
    chain.addValidator(isEmptyValidator);
    chain.addValidator(new HasLetterValidator());
    return chain;
  }

  public static IInputValidator accountValidator() {
    ValidatorChain chain = new ValidatorChain();
    chain.addValidator(isEmptyValidator);
    return chain;
  }

  /**
   * Returns a bare IsEmptyValidator rather than a chain, and a new instance on each call.
   */
  public static IInputValidator defaultValidator() {
    return new IsEmptyValidator();
  }

  public static IInputValidator noValidation() {
    return noValidation;
  }
}
