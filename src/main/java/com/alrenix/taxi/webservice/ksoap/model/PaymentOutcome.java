/*
 * Lists the two outcomes of a payment and converts them to and from SOAP as a text
 * "PaymentOutcome" primitive holding the constant's name. Parsing uses valueOf on the text, so it
 * is case-sensitive and throws IllegalArgumentException for any other value. Null passes through
 * as null.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import org.ksoap2.serialization.SoapPrimitive;

public enum PaymentOutcome {
  DECLINED,
  ACCEPTED;

  public static POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
    public Object getSoap(Object object, String namespace) {
      return object == null ? null : new SoapPrimitive(namespace, "PaymentOutcome", object.toString());
    }
  };

  public static SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {
    public Object parse(Object soap) {
      if (soap == null) {
        return null;
      }
      String soapStr = soap.toString();
      return PaymentOutcome.valueOf(soapStr);
    }
  };

}
