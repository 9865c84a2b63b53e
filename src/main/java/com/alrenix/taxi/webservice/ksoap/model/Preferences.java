/*
 * Wraps a single preference item string and maps it to and from a ksoap2 "Preferences" SoapObject
 * with one optional item property.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import org.ksoap2.serialization.SoapObject;

public class Preferences {
  private String item;

  public String getItem() {
    return item;
  }

  public void setItem(String item) {
    this.item = item;
  }

  public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
    // A null item produces an empty Preferences element with no children, which parse turns back
    // into an instance whose item is null.
    public Object getSoap(Object object, String namespace) {
      if (object == null) {
        return null;
      }
      SoapObject result = new SoapObject(namespace, "Preferences");
      Preferences entity = (Preferences) object;
      if (entity.getItem() != null) {
        result.addProperty("item", entity.getItem());
      }
      return result;
    }
  };

  public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {
    // The argument must be a SoapObject; any other non-null type makes the cast throw
    // ClassCastException.
    public Object parse(Object soap) {
      if (soap == null) {
        return null;
      }
      SoapObject soapObject = (SoapObject) soap;
      Preferences result = new Preferences();
      if (soapObject.hasProperty("item")) {
        result.setItem(soapObject.getPropertyAsString("item"));

      }
      return result;
    }
  };

}
