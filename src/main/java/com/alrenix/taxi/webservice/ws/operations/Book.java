/*
 * Names the Book operation and turns its reply into an array of booking results, so one booking
 * request can report several results.
 */
package com.alrenix.taxi.webservice.ws.operations;

import com.alrenix.taxi.webservice.ksoap.model.BookingResult;
import com.alrenix.taxi.webservice.ws.Translator;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceXMLException;

import org.ksoap2.serialization.SoapObject;

/**
 * Book a new trip.
 */
public class Book implements AuthenticatedOperation<BookingResult[]> {

  @Override
  public String getName() {
    return "Book";
  }

  @Override
  public BookingResult[] parseResult(SoapObject soapObject) throws AlrenixWebserviceXMLException {
    // The whole reply is handed to Translator, unlike the single-result operations that translate
    // only property 0.
    return Translator.getPOJOArray(soapObject, BookingResult.class);
  }
}
