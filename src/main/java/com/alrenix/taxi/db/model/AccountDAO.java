/*
 * Persists app accounts in the Account table and looks up particular rows. addDefaultUser seeds
 * one account whose email and webservice password come from string resources. It inserts that
 * account only when no row already has the email. getCurrentAccount picks the row with the highest
 * Id. isDefaultAccount compares an account's Id with the row returned by getDefaultAccount.
 * Equality and hashing ignore Id and use only email and webservice password.
 */
package com.alrenix.taxi.db.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.preferences.CallbackOption;

import java.io.Serializable;
import java.util.Objects;

@Table(name = "Account")
public class AccountDAO extends Model implements Serializable {

    private static final String ID_COLUMN = "Id";
    private static final String EMAIL_COLUMN = "Email";
    private static final String PASSWORD_COLUMN = "Password";
    private static final String PHONE_COLUMN = "Phone";
    private static final String FULL_NAME_COLUMN = "FullName";
    private static final String ACCOUNT_NAME_COLUMN = "AccountName";
    private static final String ACCOUNT_NUMBER_COLUMN = "AccountNumber";
    private static final String CALLBACK_COLUMN = "Callback";
    private static final String VERIFIED_COLUMN = "Verified";
    private static final String WEBSERVICE_PASSWORD_COLUMN = "WebservicePassword";

    @Column(name = ACCOUNT_NAME_COLUMN)
    public String accountName;

    @Column(name = ACCOUNT_NUMBER_COLUMN)
    public String accountNumber;

    @Column(name = EMAIL_COLUMN)
    public String email;

    @Column(name = FULL_NAME_COLUMN)
    public String fullName;

    @Column(name = PASSWORD_COLUMN)
    public String password;

    @Column(name = PHONE_COLUMN)
    public String phone;

    @Column(name = WEBSERVICE_PASSWORD_COLUMN)
    public String webservicePassword;

    /**
     * Holds the name() of a CallbackOption constant rather than the enum itself, so a new account
     * starts as NONE.
     */
    @Column(name = CALLBACK_COLUMN)
    public String callback = CallbackOption.NONE.name();

    @Column(name = VERIFIED_COLUMN)
    public Boolean verified = false;

    /**
     * Checking the email first keeps repeated calls from inserting duplicate default rows. The
     * inserted account has only an email and a webservice password, with callback NONE and
     * verified false.
     */
    public static void addDefaultUser(){

        String defaultEmail = TaxiApplication.getContext().getString(R.string.default_user_email);
        if(!checkIfEmailExists(defaultEmail)){
            AccountDAO defaultAccount = new AccountDAO();
            defaultAccount.email = defaultEmail;
            defaultAccount.webservicePassword = TaxiApplication.getContext().getString(R.string.default_password);
            defaultAccount.save();
        }
    }

    /**
     * Ordering by Id descending returns the most recently inserted row, or null when the table is
     * empty.
     */
    public static AccountDAO getCurrentAccount(){

        return new Select()
                .from(AccountDAO.class)
                .orderBy(ID_COLUMN + " DESC")
                .executeSingle();
    }

    /**
     * No ordering is given, so this returns whichever row the query yields first, or null on an
     * empty table.
     */
    public static AccountDAO getDefaultAccount(){
        return new Select().from(AccountDAO.class).executeSingle();
    }

    /**
     * Throws NullPointerException if the account has no Id yet (it was never saved) or if the
     * table is empty.
     */
    public static boolean isDefaultAccount(AccountDAO account){

        return account.getId().equals(AccountDAO.getDefaultAccount().getId());
    }

    /**
     * The email is bound as a parameter. With a null email, "Email = NULL" is never true in SQL,
     * so the method reports false.
     */
    private static boolean checkIfEmailExists(String email){

        AccountDAO accountMatchingEmail = new Select()
                .from(AccountDAO.class)
                .where(EMAIL_COLUMN + " = ?", email)
                .executeSingle();

        return accountMatchingEmail != null;
    }

    /**
     * Two accounts match on email and webservice password alone, ignoring Id; either field being
     * null in this object throws. hashCode is built from the same two fields.
     */
    @Override
    public boolean equals(Object o) {

        boolean result = true;

        if(this != o){

            if(!(o instanceof AccountDAO)){

                result = false;

            }else{

                AccountDAO tmp = (AccountDAO) o;
                if(!this.email.equals(tmp.email) || !this.webservicePassword.equals(tmp.webservicePassword)){

                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hash(email, webservicePassword);
    }
}
