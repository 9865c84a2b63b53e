/*
 * Names the FindStatusExtended operation and turns its whole reply into an array of extended
 * booking statuses.
 */
package com.alrenix.taxi.webservice.ws.operations;

import com.alrenix.taxi.webservice.ksoap.model.BookingStatusExtended;
import com.alrenix.taxi.webservice.ws.Translator;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceXMLException;

import org.ksoap2.serialization.SoapObject;

public class FindStatusExtended implements AuthenticatedOperation<BookingStatusExtended[]> {

  @Override
  public String getName() {
    return "FindStatusExtended";
  }

  @Override
  public BookingStatusExtended[] parseResult(SoapObject soapObject) throws AlrenixWebserviceXMLException {
    // Passes the full reply rather than property 0, so the call yields an array of statuses, not
    // one.
    return Translator.getPOJOArray(soapObject, BookingStatusExtended.class);
  }
}
