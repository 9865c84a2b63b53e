/*
 * Names the Update operation and reads its reply as a single booking result, while Book returns an
 * array.
 */
package com.alrenix.taxi.webservice.ws.operations;

import com.alrenix.taxi.webservice.ksoap.model.BookingResult;
import com.alrenix.taxi.webservice.ws.Translator;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceXMLException;

import org.ksoap2.serialization.SoapObject;

/**
 * Update a booking
 */
public class Update implements AuthenticatedOperation<BookingResult> {

  @Override
  public String getName() {
    return "Update";
  }

  @Override
  public BookingResult parseResult(SoapObject soapObject) throws AlrenixWebserviceXMLException {
    // Only the first property of the reply becomes the BookingResult; any other properties are
    // ignored.
    return Translator.getPOJO(soapObject.getProperty(0), BookingResult.class);
  }
}
