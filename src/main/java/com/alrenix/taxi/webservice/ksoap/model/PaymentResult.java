/*
 * Pairs a payment outcome with an authorization code and maps them to and from a ksoap2
 * "PaymentResult" SoapObject. The outcome is handed to PaymentOutcome's translators, which write
 * it as a text primitive or read it from one. The auth code travels as a plain string property.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import org.ksoap2.serialization.SoapObject;

public class PaymentResult {
  private PaymentOutcome outcome;
  private String authCode;

  public PaymentOutcome getOutcome() {
    return outcome;
  }

  public void setOutcome(PaymentOutcome outcome) {
    this.outcome = outcome;
  }

  public String getAuthCode() {
    return authCode;
  }

  public void setAuthCode(String authCode) {
    this.authCode = authCode;
  }

  public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
    // A null outcome throws a RuntimeException before any property is written, so every element
    // this produces contains an outcome. authCode is added only when it is non-null.
    public Object getSoap(Object object, String namespace) {
      if (object == null) {
        return null;
      }
      SoapObject result = new SoapObject(namespace, "PaymentResult");
      PaymentResult entity = (PaymentResult) object;
      if (entity.getOutcome() == null) {
        throw new RuntimeException("outcome in type PaymentResult cannot be empty according to XSD");
      }
      if (entity.getOutcome() != null) {
        result.addProperty("outcome",
                PaymentOutcome.POJOtoSoapTranslator.getSoap(entity.getOutcome(), namespace));
      }
      if (entity.getAuthCode() != null) {
        result.addProperty("authCode", entity.getAuthCode());
      }
      return result;
    }
  };

  public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {
    // Unlike getSoap, parse makes no demand on the outcome: an element without one yields a result
    // whose outcome is null. The argument must be a SoapObject.
    public Object parse(Object soap) {
      if (soap == null) {
        return null;
      }
      SoapObject soapObject = (SoapObject) soap;
      PaymentResult result = new PaymentResult();
      if (soapObject.hasProperty("outcome")) {
        result.setOutcome((PaymentOutcome) PaymentOutcome.soapToPOJOTranslator.parse(
                soapObject.getProperty("outcome")));
      }
      if (soapObject.hasProperty("authCode")) {
        result.setAuthCode(soapObject.getPropertyAsString("authCode"));

      }
      return result;
    }
  };

}
