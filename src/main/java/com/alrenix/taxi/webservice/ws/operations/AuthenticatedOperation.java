/*
 * Describes one web service call by its operation name and how its SOAP reply becomes a typed
 * result.
 */
package com.alrenix.taxi.webservice.ws.operations;

import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceXMLException;

import org.ksoap2.serialization.SoapObject;

public interface AuthenticatedOperation<T> {
  String getName();
  T parseResult(SoapObject soapObject) throws AlrenixWebserviceXMLException;
}
