/*
 * Names the GetBooking operation and reads its reply back into a KSoapBooking, the same model used
 * to send bookings.
 */
package com.alrenix.taxi.webservice.ws.operations;

import com.alrenix.taxi.webservice.ksoap.model.KSoapBooking;
import com.alrenix.taxi.webservice.ws.Translator;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceXMLException;

import org.ksoap2.serialization.SoapObject;

public class GetBooking implements AuthenticatedOperation<KSoapBooking> {

  @Override
  public String getName() {
    return "GetBooking";
  }

  @Override
  public KSoapBooking parseResult(SoapObject soapObject) throws AlrenixWebserviceXMLException {
    // Only the first property of the reply is translated; any others are not read.
    return Translator.getPOJO(soapObject.getProperty(0), KSoapBooking.class);
  }
}
