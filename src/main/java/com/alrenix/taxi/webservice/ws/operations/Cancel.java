/*
 * Names the Cancel operation and reads its reply as the status of the cancelled booking.
 */
package com.alrenix.taxi.webservice.ws.operations;

import com.alrenix.taxi.webservice.ksoap.model.BookingStatus;
import com.alrenix.taxi.webservice.ws.Translator;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceXMLException;

import org.ksoap2.serialization.SoapObject;

/**
 * Cancel a booking
 */
public class Cancel implements AuthenticatedOperation<BookingStatus> {

  @Override
  public String getName() {
    return "Cancel";
  }

  @Override
  public BookingStatus parseResult(SoapObject soapObject) throws AlrenixWebserviceXMLException {
    // Only the reply's first property is translated into a BookingStatus; any later properties are
    // ignored.
    return Translator.getPOJO(soapObject.getProperty(0), BookingStatus.class);
  }
}
