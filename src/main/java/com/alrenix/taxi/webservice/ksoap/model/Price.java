/*
 * Holds a fare, a distance and whether the price is fixed, and maps them to and from a ksoap2
 * "Price" SoapObject. All three fields are primitives, so getSoap writes every one as a string.
 * parse fills only the properties present and leaves the others at false or 0.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import org.ksoap2.serialization.SoapObject;

public class Price {
  private boolean isFixed;
  private double fare;
  private float distance;

  public boolean isIsFixed() {
    return isFixed;
  }

  public void setIsFixed(boolean isFixed) {
    this.isFixed = isFixed;
  }

  public double getFare() {
    return fare;
  }

  public void setFare(double fare) {
    this.fare = fare;
  }

  public float getDistance() {
    return distance;
  }

  public void setDistance(float distance) {
    this.distance = distance;
  }

  public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
    public Object getSoap(Object object, String namespace) {
      if (object == null) {
        return null;
      }
      SoapObject result = new SoapObject(namespace, "Price");
      Price entity = (Price) object;
      // Values use Java's String.valueOf text, for example true, 12.5 for the fare and 3.2 for the
      // float distance.
      result.addProperty("isFixed", String.valueOf(entity.isIsFixed()));
      result.addProperty("fare", String.valueOf(entity.getFare()));
      result.addProperty("distance", String.valueOf(entity.getDistance()));
      return result;
    }
  };

  public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {
    public Object parse(Object soap) {
      if (soap == null) {
        return null;
      }
      SoapObject soapObject = (SoapObject) soap;
      Price result = new Price();
      if (soapObject.hasProperty("isFixed")) {
        // The Boolean constructor yields true only for the text "true", ignoring case. Anything
        // else, including "1", gives false.
        result.setIsFixed(new Boolean(soapObject.getPropertyAsString("isFixed")));
      }
      if (soapObject.hasProperty("fare")) {
        // Fare and distance text that is not a number throws NumberFormatException.
        result.setFare(new Double(soapObject.getPropertyAsString("fare")));
      }
      if (soapObject.hasProperty("distance")) {
        result.setDistance(new Float(soapObject.getPropertyAsString("distance")));
      }
      return result;
    }
  };
}
