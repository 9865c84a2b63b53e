/*
 * Checks the field validators that ValidatorFactory builds, plus two ProfileEditText behaviours,
 * under Robolectric. Each case passes text through check(), which turns a validator's
 * accept/reject into null or the message the field would show. Expected messages are read from the
 * app's string resources through the same context the validators get, so the tests compare against
 * whatever wording the resources hold. The repeated-password case wires a validator to a live
 * ProfileEditText and changes that field between checks.
 */
package com.alrenix.taxi.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.alrenix.taxi.R;
import com.alrenix.taxi.profile.ui.ProfileEditText;
import com.alrenix.taxi.profile.validation.IInputValidator;
import com.alrenix.taxi.profile.validation.ValidatorFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the chains the profile, account, business-booker and booking fields use: each
 * check gives null for accepted text, else the message the field shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ValidatorRulesTest {
    /**
     * One application context serves both to build the validators and to resolve the expected
     * messages, so expected and actual text come from the same resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Null stands for accepted text, so assertEquals(null, ...) reads as "accepted".
     * getErrorMessage is only asked for after validate has returned false.
     */
    private String check(IInputValidator validator, String text) {
        return validator.validate(text) ? null : validator.getErrorMessage(context);
    }

    /**
     * The shared message that every required chain here gives for "", before any format, length or
     * comparison rule.
     */
    private String empty() {
        return context.getString(R.string.validation_empty);
    }

    @Test
    public void ukPhoneNeedsAKnownPrefixThenTenOrElevenCharacters() {
        IInputValidator phone = ValidatorFactory.phoneUkValidator(context);
        // The expected length message is the resource formatted with the bounds 10 and 11.
        String length = context.getString(R.string.validation_invalid_length, 10, 11);
        assertEquals(null, check(phone, "07123456789"));
        assertEquals(null, check(phone, "0112345678"));
        assertEquals(length, check(phone, "011234567"));
        assertEquals(length, check(phone, "071234567890"));
        // Spaces count toward the length: 11 digits plus 2 spaces make 13 characters, over the
        // limit of 11.
        assertEquals(length, check(phone, "07123 45678 9"));
        assertEquals(context.getString(R.string.validation_invalid_prefix) + " 07, 01, 02, 03", check(phone, "08123456789"));
        // "+447123456789" is 13 characters, too long as well, yet the prefix message is returned,
        // so a wrong prefix is reported ahead of a wrong length.
        assertEquals(context.getString(R.string.validation_invalid_prefix) + " 07, 01, 02, 03", check(phone, "+447123456789"));
        assertEquals(empty(), check(phone, ""));
    }

    @Test
    public void internationalPhoneIsDigitsWithAnOptionalPlusAndSevenToSixteenLong() {
        IInputValidator required = ValidatorFactory.phoneInternationalValidator(context);
        IInputValidator optional = ValidatorFactory.phoneCanBeEmptyInternationalValidator(context);
        // The international bounds are 7 and 16.
        String length = context.getString(R.string.validation_invalid_length, 7, 16);
        String format = context.getString(R.string.validation_invalid_international_phone);
        assertEquals(null, check(required, "+44 7123 456789"));
        assertEquals(null, check(required, "1234567"));
        assertEquals(length, check(required, "123456"));
        // This holds 16 digits, which would fit the bound, so its rejection shows the leading plus
        // counts toward the length: 17 characters, over 16.
        assertEquals(length, check(required, "+1234567890123456"));
        // Both this and the next text are within 7..16 characters; a hyphen, or a plus anywhere
        // but first, fails the format rule instead.
        assertEquals(format, check(required, "0712-345678"));
        assertEquals(format, check(required, "44+7123456"));
        assertEquals(empty(), check(required, ""));
        assertEquals(null, check(optional, ""));
        // Whitespace-only text counts as empty for the optional chain.
        assertEquals(null, check(optional, "  "));
        // Non-empty text still goes through the format rule even on the optional chain.
        assertEquals(format, check(optional, "call me later"));
    }

    @Test
    public void emailMustBeAnAddressAndIsRequiredOnlyOnTheProfile() {
        IInputValidator required = ValidatorFactory.emailValidator();
        IInputValidator optional = ValidatorFactory.emailCanBeEmptyValidator();
        String invalid = context.getString(R.string.validation_invalid_email);
        // A plus tag, dots, mixed case and a multi-level domain are all accepted.
        assertEquals(null, check(required, "Jane.Doe+taxi@mail.example.co.uk"));
        // Each failing case is passed as the assertion message so a failure names the address. The
        // last one shows that a trailing space is not trimmed before the check.
        for (String bad : new String[]{"jane@example", "jane.example.com", "jane doe@example.com", "jane@@example.com", "jane@example.com "}) {
            assertEquals(bad, invalid, check(required, bad));
        }
        assertEquals(empty(), check(required, ""));
        // The optional chain accepts "" but still applies the address rule to anything typed.
        assertEquals(null, check(optional, ""));
        assertEquals(invalid, check(optional, "jane@"));
    }

    @Test
    public void nameStartsWithALetterOrDigitThenLettersDigitsSpacesAndPunctuation() {
        IInputValidator name = ValidatorFactory.nameValidator();
        String invalid = context.getString(R.string.validation_invalid_name);
        assertEquals(null, check(name, "Jane O'Neil-Smith, Jr."));
        // Letters outside ASCII, with diacritics, are accepted.
        assertEquals(null, check(name, "Zoë Łukasz"));
        assertEquals(null, check(name, "3M Ltd"));
        // Only the first character is restricted to a letter or digit: a leading hyphen or space
        // fails. The "!" in the case after them is not among the allowed punctuation.
        assertEquals(invalid, check(name, "-Jane"));
        assertEquals(invalid, check(name, " Jane"));
        assertEquals(invalid, check(name, "Jane!"));
        assertEquals(empty(), check(name, ""));
    }

    @Test
    public void aDisabledFieldIsRestoredDisabled() {
        ProfileEditText field = new ProfileEditText(context);
        field.setEnabled(false);
        // The state is saved and restored on the same instance, so the enabled flag must be part
        // of what getState captures.
        field.restoreState(field.getState());
        assertFalse(field.isEnabled());
    }

    @Test
    public void repeatedPasswordMustEqualTheFirstField() {
        ProfileEditText first = new ProfileEditText(context);
        // The validator holds the first field itself, not its text at build time: after
        // first.setContent("changed"), the earlier match "s3cret" fails.
        IInputValidator repeat = ValidatorFactory.compareFieldsValidator(first, context);
        first.setContent("s3cret");
        assertEquals(null, check(repeat, "s3cret"));
        // The comparison is case-sensitive: "S3cret" does not match "s3cret".
        assertEquals(context.getString(R.string.password_did_not_match), check(repeat, "S3cret"));
        // The empty check comes before the comparison, even while the first field holds text.
        assertEquals(empty(), check(repeat, ""));
        first.setContent("changed");
        assertEquals(context.getString(R.string.password_did_not_match), check(repeat, "s3cret"));
    }
}
