/*
 * Carries the outcome of one SOAP call: a status, the response body and Set-cookie value on
 * success, and optional error text for the caller to show or log.
 */
package com.alrenix.taxi.webservice.ws;

import org.ksoap2.serialization.SoapObject;

public class WebserviceResponse {
	public enum WebserviceResponseStatus {
		/**
		 * Only NETWORK_ERROR has the reconnect flag set, so it is the only status that makes
		 * WebserviceReconnectingClient try again.
		 */
		OK(false),
		NETWORK_ERROR(true),
		XML_ERROR(false),
		SESSION_INVALID(false),
		DEVICE_BANNED(false);
		
		private boolean reconnectNeeded;

		private WebserviceResponseStatus(boolean reconnectNeeded) {
			this.reconnectNeeded = reconnectNeeded;
		}

		public boolean isReconnectNeeded() {
			return reconnectNeeded;
		}
	}

	/**
	 * Stays null until a client sets it.
	 */
	private WebserviceResponseStatus status;
	private String cookie;
	private SoapObject responseObject;
	private String additionalErrorInfo;
	
	public SoapObject getResponseObject() {
		return responseObject;
	}
	
	public void setResponseObject(SoapObject responseObject) {
		this.responseObject = responseObject;
	}
	
	public String getCookie() {
		return cookie;
	}
	
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	
	public WebserviceResponseStatus getStatus() {
		return status;
	}

	public void setStatus(WebserviceResponseStatus status) {
		this.status = status;
	}

	public String getAdditionalErrorInfo() {
		return additionalErrorInfo;
	}
	
	public void setAdditionalErrorInfo(String additionalErrorInfo) {
		this.additionalErrorInfo = additionalErrorInfo;
	}
}
