/*
 * Names the GetStatus operation and reads its reply as one booking status, the same result type
 * Cancel returns.
 */
package com.alrenix.taxi.webservice.ws.operations;

import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.alrenix.taxi.webservice.ws.Translator;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceXMLException;

import org.ksoap2.serialization.SoapObject;

/**
 * Get the status of a booking
 */
public class GetStatus implements AuthenticatedOperation<BookingStatus> {

  @Override
  public String getName() {
    return "GetStatus";
  }

  @Override
  public BookingStatus parseResult(SoapObject soapObject) throws AlrenixWebserviceXMLException {
    // Only the first property of the reply is translated; later properties are ignored.
    return Translator.getPOJO(soapObject.getProperty(0), BookingStatus.class);
  }
}
