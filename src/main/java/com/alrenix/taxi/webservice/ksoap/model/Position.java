/*
 * Represents a latitude/longitude point, orders points by longitude with a small tolerance, and
 * maps them to and from a ksoap2 "Position" SoapObject. getSoap always writes both coordinates as
 * decimal strings, and parse reads them back with the Double constructor.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class Position implements Serializable, Comparable<Position> {

  /**
   * The tolerance used by compareTo: coordinate differences smaller than this count as equal.
   */
  public static final double DELTA = 0.00000009;

  private double latitude;
  private double longitude;

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  @Override
  public int compareTo(Position another) {
    int result = 0;
    if (longitude - another.longitude < DELTA) {
      if (Math.abs(longitude - another.longitude) < DELTA && Math.abs(latitude - another.latitude) < DELTA) {
        result = 0;
      } else {
        //longitude vergleichen
        result = -1;
      }
    } else {
      //longitude vergleichen
      result = 1;
    }
    return result;
  }

  /**
   * Computes Euclidean distance in raw degrees, treating latitude and longitude as flat
   * coordinates. For example, offsets of 3 and 4 give 5. The result is in degrees, not a ground
   * distance.
   */
  public double calculateDistance(Position another) {
    return Math.sqrt(Math.pow(longitude - another.longitude, 2) + Math.pow(latitude - another.latitude, 2));
  }

  public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
    public Object getSoap(Object object, String namespace) {
      if (object == null) {
        return null;
      }
      SoapObject result = new SoapObject(namespace, "Position");
      Position entity = (Position) object;
      result.addProperty("latitude", String.valueOf(entity.getLatitude()));
      result.addProperty("longitude", String.valueOf(entity.getLongitude()));
      return result;
    }
  };

  public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {
    public Object parse(Object soap) {
      if (soap == null) {
        return null;
      }
      SoapObject soapObject = (SoapObject) soap;
      Position result = new Position();
      if (soapObject.hasProperty("latitude")) {
        // Non-numeric text throws NumberFormatException. An absent property leaves the coordinate
        // at 0.0.
        result.setLatitude(new Double(soapObject.getPropertyAsString("latitude")));

      }
      if (soapObject.hasProperty("longitude")) {
        result.setLongitude(new Double(soapObject.getPropertyAsString("longitude")));

      }
      return result;
    }
  };
}
