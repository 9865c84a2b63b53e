/*
 * Gates opening the profile from the drawer behind a stored password. Wrong tries are counted in
 * shared preferences, and once they run out the dialog is locked for a penalty period.
 * openBusinessBookerPasswordDialog is the entry point: it checks the penalty window, refills a
 * used-up attempt count and shows the dialog. The entered password is then handled by
 * proceedToOpenProfile. The attempt count and the lockout timestamp both live in preferences, so
 * they outlast this object, while the dialog field stays null until a dialog has been shown.
 */
package com.alrenix.taxi.core;

import android.app.FragmentManager;
import android.content.Context;
import android.widget.Toast;

import com.alrenix.taxi.R;
import com.alrenix.taxi.booking.dialog.BusinessBookerPasswordDialog;
import com.alrenix.taxi.core.navigation.drawer.DrawerManager;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;

import org.joda.time.DateTime;
import org.joda.time.Minutes;

import pl.fp.cmt.robosandwich.RoboSandwich;
import pl.fp.cmt.robosandwich.RoboSandwichStyle;

public class BusinessBookerManager {
    private final TaxiSharedPreferences taxiSharedPreferences;
    private BusinessBookerPasswordDialog businessBookerPasswordDialog;
    private final Context context;
    private final FragmentManager fragmentManager;
    private final DrawerManager drawer;
    private final int penaltyTime;
    private final int defaultWrongPasswordAttempts;

    /**
     * Reads the lockout length in minutes from resources; a configured value of zero or less falls
     * back to 10.
     */
    public static int getBusinessBookerPenaltyTime(Context context){
        int penaltyTime = context.getResources().getInteger(R.integer.business_booker_penalty_time);
        return penaltyTime > 0 ? penaltyTime : 10;
    }

    /**
     * Same rule for the allowed wrong tries: a configured value of zero or less gives 3.
     */
    public static int getBusinessBookerWrongPasswordAttemptsCount(Context context){
        int wrongPasswordAttempts = context.getResources().getInteger(R.integer.business_booker_wrong_password_attempts);
        return wrongPasswordAttempts > 0 ? wrongPasswordAttempts : 3;
    }

    public BusinessBookerManager(TaxiSharedPreferences taxiSharedPreferences,
                                 Context context,
                                 FragmentManager fragmentManager,
                                 DrawerManager drawer) {
        this.taxiSharedPreferences = taxiSharedPreferences;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.drawer = drawer;
        this.penaltyTime = getBusinessBookerPenaltyTime(context);
        this.defaultWrongPasswordAttempts = getBusinessBookerWrongPasswordAttemptsCount(context);
    }


    public void proceedToOpenProfile(String inputPassword) {
        // On a match the dialog closes and the counter is refilled to the full allowance before
        // the profile opens, so the next session starts fresh.
        if (taxiSharedPreferences.getBusinessBookerPassword().equals(inputPassword)) {
            dismissDialogIfExists();
            taxiSharedPreferences.setBusinessBookerPasswordAttempts(defaultWrongPasswordAttempts);
            drawer.openProfile();
        } else {
            // The count is not clamped. With an allowance of 3, the stored value goes 3 to 2, then
            // 1, then 0 on the third miss, which takes the lockout branch below.
            int perhapsNegativeAttemptCount = taxiSharedPreferences.getBusinessBookerPasswordAttempts() - 1;
            taxiSharedPreferences.setBusinessBookerPasswordAttempts(perhapsNegativeAttemptCount);

            if (perhapsNegativeAttemptCount > 0) {
                RoboSandwich.makeText(context,
                        context.getString(R.string.business_booker_wrong_password),
                                      RoboSandwichStyle.NEGATIVE, 
                                      Toast.LENGTH_SHORT)
                            .show();
            } else {
                // The lockout starts now; isTimeProper and calculatePenaltyInMinutes both measure
                // from this stored moment.
                taxiSharedPreferences.setBusinessBookerPenaltyTimestamp(DateTime.now().getMillis());

                dismissDialogIfExists();
                showPenaltyMessage();
            }
        }
    }
    
    public void openBusinessBookerPasswordDialog() {
        if (isTimeProper()) {
            RoboSandwich.cancelAll();
            // The stored count carries over between dialog openings and is refilled only when it
            // has reached zero or less, that is, after a lockout has run out.
            if (taxiSharedPreferences.getBusinessBookerPasswordAttempts() <= 0) {
                taxiSharedPreferences.setBusinessBookerPasswordAttempts(defaultWrongPasswordAttempts);
            }
            showBusinessBookerPasswordDialog(fragmentManager);
        } else {
            showPenaltyMessage();
        }
    }

    private int calculatePenaltyInMinutes() {
        DateTime stampAndPenalty = new DateTime(taxiSharedPreferences.getBusinessBookerPenaltyTimestamp()).plusMinutes(penaltyTime);
        return Minutes.minutesBetween(DateTime.now(), stampAndPenalty).getMinutes();
    }

    private void showPenaltyMessage() {
        // minutesBetween truncates, so one is added to round the remaining time up. With 4.5
        // minutes left it returns 4 and 5 is shown; just after a 10-minute lockout begins, 9
        // minutes 59 seconds gives 9, shown as 10.
        int minutes = calculatePenaltyInMinutes() + 1;
        String message;
        
        // A single minute gets its own string instead of the formatted plural one.
        if (minutes == 1) {
            message = context.getString(R.string.business_booker_try_again_in_1_minute);
        } else {
            message = String.format(context.getString(R.string.business_booker_try_again_in), minutes);
        }
        RoboSandwich.makeText(context, 
                              message, 
                              RoboSandwichStyle.NEGATIVE, 
                              Toast.LENGTH_SHORT)
                    .show();
    }

    private boolean isTimeProper() {
        // True once at least penaltyTime minutes have passed since the stored timestamp: with 10
        // minutes, a stamp taken at time T allows the dialog again from T plus 10 minutes.
        return taxiSharedPreferences.getBusinessBookerPenaltyTimestamp() <= DateTime.now().minusMinutes(penaltyTime).getMillis();
    }

    private void showBusinessBookerPasswordDialog(FragmentManager fragmentManager) {
        // A new dialog is created on each opening and kept so that a later result can dismiss it.
        businessBookerPasswordDialog = new BusinessBookerPasswordDialog();
        businessBookerPasswordDialog.show(fragmentManager, "BusinessBookerPasswordDialogTag");
    }

    private void dismissDialogIfExists() {
        if (businessBookerPasswordDialog != null) {
            // Dismisses even after the activity's state has been saved, where a plain dismiss
            // would throw.
            businessBookerPasswordDialog.dismissAllowingStateLoss();
        }
    }
}
