/*
 * Names the VerifyAccount2 operation and reads the first property of its reply into the account
 * verification result.
 */
package com.alrenix.taxi.webservice.ws.operations;

import com.alrenix.taxi.webservice.ksoap.model.VerifyAccount2Result;
import com.alrenix.taxi.webservice.ws.Translator;
import com.alrenix.taxi.webservice.ws.exceptions.AlrenixWebserviceXMLException;

import org.ksoap2.serialization.SoapObject;

/**
 * Fetch the account information
 */
public class VerifyAccount2 implements AuthenticatedOperation<VerifyAccount2Result> {

  @Override
  public String getName() {
    return "VerifyAccount2";
  }

  @Override
  public VerifyAccount2Result parseResult(SoapObject soapObject) throws AlrenixWebserviceXMLException {
    // Property 0 carries the account data; the enclosing reply object is not mapped itself.
    return Translator.getPOJO(soapObject.getProperty(0), VerifyAccount2Result.class);
  }
}
