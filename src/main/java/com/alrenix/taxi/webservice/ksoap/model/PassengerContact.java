/*
 * Holds a passenger's name, phone and email and converts them to and from ksoap2 SoapObject trees.
 * The Builder collects the three values and copies them into a fresh instance on build. The two
 * static translators do the wire mapping: getSoap writes each non-null field as a property of a
 * "Contact" element in the given namespace, and parse reads back whichever properties are present.
 * Both translators return null for null input.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class PassengerContact implements Serializable {
  private String name;
  private String phone;
  private String email;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * A mutable staging object: build can be called repeatedly, and each call returns a new
   * PassengerContact holding the values set so far, with unset fields left null.
   */
  public static class Builder {
    private String name;
    private String phone;
    private String email;

    public PassengerContact build() {
      PassengerContact result = new PassengerContact();
      result.setEmail(email);
      result.setName(name);
      result.setPhone(phone);
      return result;
    }

    public void setName(String name) {
      this.name = name;
    }

    public void setPhone(String phone) {
      this.phone = phone;
    }

    public void setEmail(String email) {
      this.email = email;
    }

  }

  public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
    // Null fields are omitted rather than written as empty properties, so a contact with only a
    // phone produces a Contact element with a single phone child. A non-null argument that is not
    // a PassengerContact makes the cast throw ClassCastException.
    public Object getSoap(Object object, String namespace) {
      if (object == null) {
        return null;
      }
      SoapObject result = new SoapObject(namespace, "Contact");
      PassengerContact entity = (PassengerContact) object;
      if (entity.getName() != null) {
        result.addProperty("name", entity.getName());
      }
      if (entity.getPhone() != null) {
        result.addProperty("phone", entity.getPhone());
      }
      if (entity.getEmail() != null) {
        result.addProperty("email", entity.getEmail());
      }
      return result;
    }
  };

  public static final SoapToPOJOTranslator soapToPOJOTranslator = new SoapToPOJOTranslator() {
    // Missing properties leave the matching field null, mirroring how getSoap skips null fields.
    // The argument must be a SoapObject.
    public Object parse(Object soap) {
      if (soap == null) {
        return null;
      }
      SoapObject soapObject = (SoapObject) soap;
      PassengerContact result = new PassengerContact();
      if (soapObject.hasProperty("name")) {
        result.setName(soapObject.getPropertyAsString("name"));

      }
      if (soapObject.hasProperty("phone")) {
        result.setPhone(soapObject.getPropertyAsString("phone"));

      }
      if (soapObject.hasProperty("email")) {
        result.setEmail(soapObject.getPropertyAsString("email"));

      }
      return result;
    }
  };
}
