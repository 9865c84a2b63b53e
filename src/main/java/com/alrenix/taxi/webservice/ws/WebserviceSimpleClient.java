/*
 * Performs one SOAP call over HttpTransportSE and turns the outcome into a WebserviceResponse
 * instead of throwing. The request sends the authentication token as a Cookie header, plus four
 * device headers. The reply body is sorted into OK, SESSION_INVALID, DEVICE_BANNED or XML_ERROR.
 * Transport failures become NETWORK_ERROR with a localized message taken from the Context
 * resources.
 */
package com.alrenix.taxi.webservice.ws;

import android.content.Context;
import android.util.Log;

import com.alrenix.taxi.webservice.R;
import com.alrenix.taxi.webservice.ksoap.AlrenixSoapEnvelope;
import com.alrenix.taxi.webservice.util.DeviceHelper;
import com.alrenix.taxi.webservice.ws.WebserviceResponse.WebserviceResponseStatus;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebserviceSimpleClient {
	private final String TAG = getClass().getSimpleName();

	private static final String SOAPENV_SERVER_USER_EXCEPTION = "soapenv:Server.userException";
	private static final String SESSION_INVALID = "SESSION INVALID";
	private static final String BAN_MESSAGE = "Your Device is on Ban List!";

	private static final String COOKIE_HTTP_HEADER = "Cookie";
	private static final String SET_COOKIE_HTTP_HEADER = "Set-cookie";
	private Context context;
	private HttpTransportSE transport;

	public WebserviceSimpleClient(Context context, HttpTransportSE transport) {
		this.context = context;
		this.transport = transport;
	}

	/**
	 * Every exception is caught, so the caller always receives a response object. Its status stays
	 * null only when the body is neither a SoapObject nor a SoapFault.
	 */
	public WebserviceResponse singleAttempt(final String authenticationToken, final AlrenixSoapEnvelope bodyOut) {
		WebserviceResponse result = new WebserviceResponse();
		try {
			final List<HeaderProperty> requestHeaders = createHeaderPropertyList(authenticationToken);
			addDeviceHeadersTo(requestHeaders);
			final List<HeaderProperty> headers = transport.call(bodyOut.getMethodName(), bodyOut, requestHeaders);
			
			// The transport call fills bodyIn on the envelope, so it must be read only after call
			// returns.
			handleResponse(result, bodyOut.bodyIn, headers);

		} catch (UnknownHostException e) {
			// UnknownHostException and ConnectException are subclasses of IOException, so their
			// handlers must stay ahead of the general IOException handler to keep their specific
			// messages.
			result.setStatus(WebserviceResponseStatus.NETWORK_ERROR);
			result.setAdditionalErrorInfo(context.getResources().getString(R.string.serverCouldNotBeFound));
			Log.i(TAG, "Network error: reconnecting");
		} catch (ConnectException e) {
			result.setStatus(WebserviceResponseStatus.NETWORK_ERROR);
			result.setAdditionalErrorInfo(context.getResources().getString(R.string.general_error));
			Log.i(TAG, "Network error: reconnecting");
		} catch(IOException io) {
			result.setStatus(WebserviceResponseStatus.NETWORK_ERROR);
			result.setAdditionalErrorInfo(context.getResources().getString(R.string.connectionLost));
			Log.i(TAG, "Network error: reconnecting");
		} catch (XmlPullParserException xmlpp) {
			// A parse failure is not retried. Its message is only logged, and the generic error
			// text is used when the message is null.
			String message = xmlpp.getMessage();
			message = message != null ? message : context.getResources().getString(R.string.general_error);
			Log.i(TAG, message);
			result.setStatus(WebserviceResponseStatus.XML_ERROR);
		} catch (Exception e) {
			// Any other failure, including a runtime exception, is also treated as XML_ERROR and
			// is not retried.
			String message = e.getMessage();
			message = message != null ? message : context.getResources().getString(R.string.general_error);
			Log.i(TAG, message);
			result.setStatus(WebserviceResponseStatus.XML_ERROR);
		}
		return result;
	}

	private void addDeviceHeadersTo(List<HeaderProperty> requestHeaders) {
		requestHeaders.add(new HeaderProperty("entityId",DeviceHelper.getEntityId()));
		requestHeaders.add(new HeaderProperty("entityMakeAndModel", DeviceHelper.getEntityMakeAndModel()));
		requestHeaders.add(new HeaderProperty("entityOSVersion", DeviceHelper.getEntityOSVersion()));
		requestHeaders.add(new HeaderProperty("entityAppVersion", DeviceHelper.getEntityAppVersion(context)));		
	}

	private void handleResponse(final WebserviceResponse result, final Object bodyIn, final List<HeaderProperty> headers) {
		if (bodyIn == null) {
			result.setStatus(WebserviceResponseStatus.XML_ERROR);
		} else {
			if (bodyIn instanceof SoapObject) {
				result.setCookie(findCookieInHTTPHeaders(headers));
				result.setResponseObject((SoapObject) bodyIn);
				result.setStatus(WebserviceResponseStatus.OK);
			} else if (bodyIn instanceof SoapFault) {
				handleSoapFault(result, (SoapFault) bodyIn);
			}
		}
	}

	private void handleSoapFault(WebserviceResponse result, SoapFault fault) {
		// The session check runs first, so a fault whose text matches both rules is reported as
		// SESSION_INVALID.
		if (isSessionInvalidFault(fault)) {
			result.setStatus(WebserviceResponseStatus.SESSION_INVALID);
		} else if (isDeviceOnBanList(fault)) {
			result.setStatus(WebserviceResponseStatus.DEVICE_BANNED);
			result.setAdditionalErrorInfo(fault.faultstring);
		} else {
			result.setStatus(WebserviceResponseStatus.XML_ERROR);
		}
	}

	private boolean isDeviceOnBanList(SoapFault fault) {
		// Both checks require the server user-exception fault code, compared without regard to
		// case. The ban text must match exactly, while the session text is matched after
		// upper-casing the fault string.
		return SOAPENV_SERVER_USER_EXCEPTION
				.equalsIgnoreCase(fault.faultcode)
				&& fault.faultstring.contains(BAN_MESSAGE);
	}

	private boolean isSessionInvalidFault(SoapFault fault) {
		return SOAPENV_SERVER_USER_EXCEPTION.equalsIgnoreCase(fault.faultcode)
				&& fault.faultstring.toUpperCase().contains(SESSION_INVALID);
	}

	private String findCookieInHTTPHeaders(List<HeaderProperty> headers) {
		// Returns the value of the first header named Set-cookie in any letter case, or null when
		// there is none.
		for (HeaderProperty header : headers) {
			if (header.getKey() != null
					&& SET_COOKIE_HTTP_HEADER.equalsIgnoreCase(header.getKey())) {
				return header.getValue();
			}
		}
		return null;
	}

	private List<HeaderProperty> createHeaderPropertyList(final String authenticationToken) {
		final List<HeaderProperty> result = new ArrayList<HeaderProperty>();
		// With a null token no Cookie header is added, so the request is sent without one.
		if (authenticationToken != null) {
			result.add(new HeaderProperty(COOKIE_HTTP_HEADER, authenticationToken));
		}
		return result;
	}
}
