/*
 * Both methods throw UnsupportedOperationException, so this operation yields neither a name nor a
 * parsed result.
 */
package com.alrenix.taxi.webservice.ws.operations;

import org.ksoap2.serialization.SoapObject;

public class Pay implements AuthenticatedOperation<Object> {

  @Override
  public String getName() {
    throw new UnsupportedOperationException("PAY NOT IMPLEMENTED");
  }

  @Override
  public Object parseResult(SoapObject soapObject) {
    throw new UnsupportedOperationException("PAY NOT IMPLEMENTED");
  }
}
