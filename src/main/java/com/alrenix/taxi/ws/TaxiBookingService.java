/*
 * Single shared entry point the app uses to call the taxi booking web service. Setup wires an
 * AlrenixWebservice to a reconnecting client that wraps a simple HTTP client, and the service and
 * the reconnecting client share one Authentication object. Each public request first logs in,
 * either every time with given or default credentials, or only when the shared Authentication
 * reports no session, and then delegates to the service. The credentials set by the latest public
 * login are kept and reused by later automatic logins.
 */
package com.alrenix.taxi.ws;

import android.content.Context;

import com.alrenix.taxi.R;
import com.alrenix.taxi.core.TaxiApplication;
import com.alrenix.taxi.db.model.AccountDAO;
import com.alrenix.taxi.webservice.ksoap.model.BookingResults;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.alrenix.taxi.webservice.ksoap.model.BookingStatusExtended;
import com.alrenix.taxi.webservice.ksoap.model.GetPreferenceResult;
import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.alrenix.taxi.webservice.ws.AlrenixWebservice;
import com.alrenix.taxi.webservice.ws.Authentication;
import com.alrenix.taxi.webservice.ws.Credentials;
import com.alrenix.taxi.webservice.ws.WebserviceReconnectingClient;
import com.alrenix.taxi.webservice.ws.WebserviceSimpleClient;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceException;

import org.ksoap2.transport.HttpTransportSE;
import org.open.udid.OpenUDIDmanager;

public class TaxiBookingService {
  /**
   * The number of times we'll repeat the ws call after a session expired.
   */
  private static final int INVALID_SESSION_REPETITION_COUNT = 3;
  /**
   * Created on the first getInstance call and returned by every later one.
   */
  private static TaxiBookingService instance;

  /**
   * Field initializers run before the constructor body, so context and clientId are ready when
   * setupService reads them.
   */
  private final Context context = TaxiApplication.getContext();
  private final String clientId = context.getString(R.string.client_id);
  private AlrenixWebservice service;

  /**
   * The same instance is given to both the service and the reconnecting client, so they share one
   * session state that loginIfNecessary also queries.
   */
  private Authentication authentication;
  /**
   * Set by the public login and by loginIfNecessary's fallback; null until one of them runs.
   */
  private Credentials currentCredentials;

  private TaxiBookingService() {
    setupService();
  }

  public static TaxiBookingService getInstance() {
    if (instance == null) {
      instance = new TaxiBookingService();
    }
    return instance;
  }

  private void setupService() {
    OpenUDIDmanager.sync(context);
    service = new AlrenixWebservice(context);
    authentication = new Authentication();
    HttpTransportSE transport = new HttpTransportSE(context.getString(R.string.webservice_url));

    WebserviceSimpleClient client = new WebserviceSimpleClient(context, transport);
    // Calls made by the service go through this reconnecting client, which holds the simple client
    // built on the HTTP transport.
    WebserviceReconnectingClient reconnectingClient = new WebserviceReconnectingClient(INVALID_SESSION_REPETITION_COUNT);
    reconnectingClient.setAuthentication(authentication);
    reconnectingClient.setClient(client);

    service.setAuthentication(authentication);
    service.setClient(reconnectingClient);
  }

  /**
   * The stored credentials are replaced before the login call, so even a failed login leaves them
   * in place for later automatic logins.
   */
  public void login(String user, String password) throws AlrenixWebserviceException {
    currentCredentials = new Credentials(user, password, clientId);
    login(currentCredentials);
  }

  private void login(Credentials credentials) throws AlrenixWebserviceException {
    String deviceId = "TODO";
    service.login(credentials, deviceId);
  }

  public BookingStatus getBookingStatus(String bookingId) throws AlrenixWebserviceException {
    loginIfNecessary();
    return service.getStatus(bookingId);
  }

  public BookingStatus cancelBooking(String bookingId) throws AlrenixWebserviceException {
    loginIfNecessary();
    return service.cancel(bookingId);
  }

  /**
   * Always logs in with the given credentials first, replacing the stored ones, then wraps the
   * service reply in BookingResults.
   */
  public BookingResults book(KSoapBooking booking, String email, String password) throws AlrenixWebserviceException {
    login(email, password);  // login the user given the credentials
    return new BookingResults(service.book(booking));
  }

  public VerifyAccount2Result getAccountInfo(String accountName, String accountNumber, String accountPassword,
      String profileEmail) throws AlrenixWebserviceException {
    // Always logs in with the default account first, which also makes those the stored credentials
    // for later automatic logins.
    loginWithDefaultCredentials();
    return service.getAccountInfo(accountName, accountNumber, accountPassword, profileEmail);
  }

  public BookingStatusExtended getBookingStatusWithVehicleData(String bookingId) throws AlrenixWebserviceException {
    loginIfNecessary();
    return service.getStatusExtended(bookingId);
  }

  private void loginIfNecessary() throws AlrenixWebserviceException {
    // Do automatic login with the default/current credentials.
    if (!authentication.isAuthenticated()) {
      // With no stored credentials, falls back to the default account's email and webservice
      // password; once set they are reused after every session loss, even if the default account
      // changes.
      if (currentCredentials == null) {
        AccountDAO defaultAccount = AccountDAO.getDefaultAccount();
        currentCredentials = new Credentials(defaultAccount.email, defaultAccount.webservicePassword, clientId);
      }
      login(currentCredentials);
    }
  }

  private void loginWithDefaultCredentials() throws AlrenixWebserviceException {
      AccountDAO defaultAccount = AccountDAO.getDefaultAccount();
      // Goes through the public login, so the default account's credentials replace whatever was
      // stored.
      login(defaultAccount.email, defaultAccount.webservicePassword); 
  }

  public GetPreferenceResult getBookingPreferences() throws AlrenixWebserviceException {
      // Logs in with the default account before every preference request, like getAccountInfo, and
      // also replaces the stored credentials.
      login(AccountDAO.getDefaultAccount().email, AccountDAO.getDefaultAccount().webservicePassword);
      return service.getPreference();
  }

}
