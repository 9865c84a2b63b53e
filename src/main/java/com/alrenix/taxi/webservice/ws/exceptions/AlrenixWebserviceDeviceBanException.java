/*
 * Checked exception for a banned device, carrying either a default user-facing message or one
 * supplied by the caller.
 */
package com.alrenix.taxi.webservice.ws.exceptions;

public class AlrenixWebserviceDeviceBanException extends AlrenixWebserviceException {

	public AlrenixWebserviceDeviceBanException()
	{
		super("Your device is banned, please call for taxi.");
	}
	
	public AlrenixWebserviceDeviceBanException(String msg)
	{
		super(msg);
	}
}
