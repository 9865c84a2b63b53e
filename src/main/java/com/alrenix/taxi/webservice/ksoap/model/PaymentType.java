/*
 * Enumerates payment methods and converts them to and from SOAP as a "PaymentType" text primitive
 * holding the constant name. fromString gives a case-insensitive lookup, whereas the SOAP parser
 * uses valueOf and accepts only exact names.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import java.util.Arrays;
import java.util.List;

import org.ksoap2.serialization.SoapPrimitive;

public enum PaymentType {
  CASH,
  ACCOUNT,
  CARD,
  UNSET;

  /**
   * A fixed list in declaration order, so an index found by getIndexOfPayment maps straight back
   * through get.
   */
  private static final List<PaymentType> values = Arrays.asList(PaymentType.values());

  /**
   * For example, "card" matches CARD at index 2. If nothing matches, the index stays -1 and the
   * list lookup throws IndexOutOfBoundsException. A null argument never matches.
   */
  public static PaymentType fromString(String paymentType) {
    return values.get(getIndexOfPayment(paymentType));
  }

  private static int getIndexOfPayment(String paymentType) {
    int res = -1;
    for (PaymentType pt : values) {
      if (pt.toString().equalsIgnoreCase(paymentType)) {
        res = values.indexOf(pt);
        break;
      }
    }
    return res;
  }

  public static POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
    public Object getSoap(Object object, String namespace) {
      return object == null ? null : new SoapPrimitive(namespace, "PaymentType", object.toString());
    }
  };

  public static SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {
    public Object parse(Object soap) {
      if (soap == null) {
        return null;
      }
      String soapStr = soap.toString();
      return PaymentType.valueOf(soapStr);
    }
  };

}
