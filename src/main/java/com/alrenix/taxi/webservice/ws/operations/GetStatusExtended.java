/*
 * Names the GetStatusExtended operation and reads its reply as a single extended status, whereas
 * FindStatusExtended returns an array of them.
 */
package com.alrenix.taxi.webservice.ws.operations;

import com.alrenix.taxi.webservice.ksoap.model.BookingStatusExtended;
import com.alrenix.taxi.webservice.ws.Translator;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceXMLException;

import org.ksoap2.serialization.SoapObject;

/**
 * Get the extended info status of a booking
 */
public class GetStatusExtended implements AuthenticatedOperation<BookingStatusExtended> {

  @Override
  public String getName() {
    return "GetStatusExtended";
  }

  @Override
  public BookingStatusExtended parseResult(SoapObject soapObject) throws AlrenixWebserviceXMLException {
    // Property 0 is translated into one BookingStatusExtended; the rest of the reply is not read.
    return Translator.getPOJO(soapObject.getProperty(0), BookingStatusExtended.class);
  }
}
