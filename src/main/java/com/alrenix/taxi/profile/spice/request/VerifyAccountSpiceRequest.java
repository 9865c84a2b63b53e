/*
 * Verifies the stored account against the booking web service as a RoboSpice request and records
 * the outcome on the same AccountDAO it was given. loadDataFromNetwork sends the DAO's name,
 * number, password and email. A returned error marks the DAO unverified, saves it and is thrown as
 * an exception with a localized message. On success it copies the profile password and account
 * name from the reply, marks the DAO verified, saves it and flags the password as memorized.
 */
package com.alrenix.taxi.profile.spice.request;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.PasswordManager;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;
import com.alrenix.taxi.ws.TaxiBookingService;
import com.octo.android.robospice.request.SpiceRequest;

public class VerifyAccountSpiceRequest extends SpiceRequest<VerifyAccount2Result> {
    /**
     * Built only from the class name, so every instance of this request carries the same key.
     */
    public static final String REQUEST_KEY = VerifyAccountSpiceRequest.class.getCanonicalName() + "_accountRequestKey";

    private final AccountDAO accountDAO;
    private final TaxiBookingService bookingService;

    // error codes!
    private static final int ACCOUNT_NOT_FOUND = 1;
    private static final int MULTIPLE_ACCOUNTS_FOUND = 2;
    private static final int CLOSED_ACCOUNT = 3;
    private static final int INVALID_ACCOUNT_PASSWORD = 4;
    private static final int PROFILE_SETUP_ERROR = 5;

    public VerifyAccountSpiceRequest(AccountDAO accountDAO) {
        super(VerifyAccount2Result.class);
        this.accountDAO = accountDAO;
        this.bookingService = TaxiBookingService.getInstance();
    }

    @Override
    public VerifyAccount2Result loadDataFromNetwork() throws AlrenixWebserviceException {
        VerifyAccount2Result result = bookingService.getAccountInfo(
                accountDAO.accountName,
                accountDAO.accountNumber,
                accountDAO.password,
                accountDAO.email);

        // The DAO is saved as unverified before the throw, so a failed check also clears an
        // earlier verified flag in storage.
        if (result.getError() != null) {
            accountDAO.verified = false;
            accountDAO.save();
            // map the error code to a user readable message
            throw new AlrenixWebserviceException(getErrorMessage(result.getError().getCode()));
        } else {
            // storing the webservice password and the account name returned by the backend
            accountDAO.webservicePassword = result.getProfilePassword();
            // The name the request sent is replaced by the one the backend returns before saving.
            accountDAO.accountName = result.getAccountName();
            accountDAO.verified = true;
            accountDAO.save();
            PasswordManager.setPasswordMemorized(true);

            return result;
        }
    }

    private String getErrorMessage(int code) {
        String userError;
        // Codes 1 to 5 each map to their own string. Any other code, such as 0 or 6, falls through
        // to the generic problemWithAccount message; for example, code 4 yields
        // invalidAccountPassword.
        switch (code) {
        case ACCOUNT_NOT_FOUND:
            userError = TaxiApplication.getContext().getString(R.string.accountNotFound);
            break;
        case MULTIPLE_ACCOUNTS_FOUND:
            userError = TaxiApplication.getContext().getString(R.string.multipleAccountsFound);
            break;
        case CLOSED_ACCOUNT:
            userError = TaxiApplication.getContext().getString(R.string.closedAccount);
            break;
        case INVALID_ACCOUNT_PASSWORD:
            userError = TaxiApplication.getContext().getString(R.string.invalidAccountPassword);
            break;
        case PROFILE_SETUP_ERROR:
            userError = TaxiApplication.getContext().getString(R.string.profileSetupError);
            break;
        default:
            userError = TaxiApplication.getContext().getString(R.string.problemWithAccount);
            break;
        }
        return userError;
    }
}
