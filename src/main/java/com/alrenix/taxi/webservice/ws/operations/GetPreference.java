/*
 * Names the GetPreference operation and reads the first property of its reply into the user's
 * preference result.
 */
package com.alrenix.taxi.webservice.ws.operations;

import com.alrenix.taxi.webservice.ksoap.model.GetPreferenceResult;
import com.alrenix.taxi.webservice.ws.Translator;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceXMLException;

import org.ksoap2.serialization.SoapObject;

/**
 * Retrieve the user's preferences
 */
public class GetPreference implements AuthenticatedOperation<GetPreferenceResult> {

  @Override
  public String getName() {
    return "GetPreference";
  }

  @Override
  public GetPreferenceResult parseResult(SoapObject soapObject) throws AlrenixWebserviceXMLException {
    // Property 0 holds the single result; the outer reply object itself is not mapped.
    return Translator.getPOJO(soapObject.getProperty(0), GetPreferenceResult.class);
  }
}
