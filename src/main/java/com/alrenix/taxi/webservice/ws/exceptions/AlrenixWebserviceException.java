/*
 * Root checked exception that each of the other exception types here extends.
 */
package com.alrenix.taxi.webservice.ws.exceptions;

public class AlrenixWebserviceException extends Exception {

	public AlrenixWebserviceException()
	{
		
	}
	
	public AlrenixWebserviceException(String msg)
	{
		super(msg);
	}
}
