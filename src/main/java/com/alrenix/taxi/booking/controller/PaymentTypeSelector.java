package com.alrenix.taxi.booking.controller;

import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.core.configuration.AppConfigurationManager;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.alrenix.taxi.webservice.ksoap.model.PaymentType;

/**
 * Makes sure you get right payment type based on the current application configuration.
 */
public class PaymentTypeSelector {

    /**
     * @return {@link PaymentType#ACCOUNT} if current mode is not BB, account type is verified and account usage is enabled globally.
     */
    public static PaymentType selectPaymentType() {

        final TaxiSharedPreferences prefs = new TaxiSharedPreferences();
        final PaymentType type;
        // ACCOUNT needs all three: not business booker mode, a verified current account, and
        // accounts enabled in the app configuration. Otherwise the result is CASH.
        if (!prefs.getApplicationMode().isBusinessBookerEnabled()
                && AccountDAO.getCurrentAccount().verified
                && AppConfigurationManager.isAccountEnabled(TaxiApplication.getContext())) {
            //Account is verified
            type = PaymentType.ACCOUNT;
        } else {
            type = PaymentType.CASH;
        }
        return type;
    }


}
