/*
 * Maps each model class to the static translator that builds an instance of it from a ksoap2 SOAP
 * value, letting generic deserialization code choose a parser for the class it expects. The
 * registry is populated once in the static initializer and afterwards only queried. It mirrors the
 * serializing registry entry for entry, so every class listed there can also be parsed here.
 * Lookups use the exact Class object.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import java.util.HashMap;
import java.util.Map;

public class RegisteredSoapToPOJOTranslators {
  /**
   * Keyed by Class object and written only by the static block below, which runs once on first
   * initialization of this class.
   */
  private static Map<Class<?>, SoapToPOJOTranslator> registeredTranslators;
  static {
    // Reading each model type's static parser field here forces that model class to initialize
    // along with this registry.
    registeredTranslators = new HashMap<>();

    registeredTranslators.put(Account.class, Account.soapToPOJOTranslator);
    registeredTranslators.put(Address.class, Address.soapToPOJOTranslator);
    registeredTranslators.put(KSoapBooking.class, KSoapBooking.soapToPOJOTranslator);
    registeredTranslators.put(BookingError.class, BookingError.soapToPOJOTranslator);
    registeredTranslators.put(BookingInformation.class, BookingInformation.soapToPOJOTranslator);
    registeredTranslators.put(BookingResult.class, BookingResult.soapToPOJOTranslator);
    registeredTranslators.put(BookingStatus.class, BookingStatus.soapToPOJOTranslator);
    registeredTranslators.put(BookingStatusExtended.class, BookingStatusExtended.soapToPOJOTranslator);
    registeredTranslators.put(PassengerContact.class, PassengerContact.soapToPOJOTranslator);
    registeredTranslators.put(FlightInfo.class, FlightInfo.soapToPOJOTranslator);
    registeredTranslators.put(Payment.class, Payment.soapToPOJOTranslator);
    registeredTranslators.put(PaymentOutcome.class, PaymentOutcome.soapToPOJOTranslator);
    registeredTranslators.put(PaymentResult.class, PaymentResult.soapToPOJOTranslator);
    registeredTranslators.put(PaymentType.class, PaymentType.soapToPOJOTranslator);
    registeredTranslators.put(Position.class, Position.soapToPOJOTranslator);
    registeredTranslators.put(Price.class, Price.soapToPOJOTranslator);
    registeredTranslators.put(VehicleInformation.class, VehicleInformation.soapToPOJOTranslator);
    registeredTranslators.put(VerifyAccount2Result.class, VerifyAccount2Result.soapToPOJOTranslator);
    registeredTranslators.put(AccountError.class, AccountError.soapToPOJOTranslator);
    registeredTranslators.put(GetPreferenceResult.class, GetPreferenceResult.soapToPOJOTranslator);
    registeredTranslators.put(Preferences.class, Preferences.soapToPOJOTranslator);
  }

  /**
   * True only for the exact classes registered above. An interface or superclass of a model type
   * does not match.
   */
  public static boolean hasTranslatorForClass(Class<?> clazz) {
    return registeredTranslators.containsKey(clazz);
  }

  /**
   * Yields null for an unregistered class, so a caller that skips hasTranslatorForClass must
   * handle a null parser.
   */
  public static SoapToPOJOTranslator getTranslatorForClass(Class<?> clazz) {
    return registeredTranslators.get(clazz);
  }
}
