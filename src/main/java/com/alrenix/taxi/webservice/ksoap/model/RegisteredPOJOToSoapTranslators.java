/*
 * Maps each model class to the static translator that turns its instances into ksoap2 SOAP
 * objects, so generic serialization code can look up a converter by runtime class. The map is
 * filled once in the static initializer and is then only read, through a containment test and a
 * lookup. Lookup is by exact class, so a subclass or an unregistered type is not found and
 * getTranslatorForClass returns null. Checking hasTranslatorForClass first tells a missing entry
 * apart.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;

import java.util.HashMap;
import java.util.Map;

public class RegisteredPOJOToSoapTranslators {
  /**
   * A HashMap keyed by Class object. Entries are added only in the static block, which runs once
   * when this class is first initialized.
   */
  private static Map<Class<?>, POJOToSoapTranslator> registeredTranslators;
  static {
    // Each entry reads a model type's static translator field, so initializing this class also
    // initializes every listed model class.
    registeredTranslators = new HashMap<>();

    registeredTranslators.put(Account.class, Account.POJOtoSoapTranslator);
    registeredTranslators.put(Address.class, Address.POJOtoSoapTranslator);
    registeredTranslators.put(KSoapBooking.class, KSoapBooking.POJOtoSoapTranslator);
    registeredTranslators.put(BookingError.class, BookingError.POJOtoSoapTranslator);
    registeredTranslators.put(BookingInformation.class, BookingInformation.POJOtoSoapTranslator);
    registeredTranslators.put(BookingResult.class, BookingResult.POJOtoSoapTranslator);
    registeredTranslators.put(BookingStatus.class, BookingStatus.POJOtoSoapTranslator);
    registeredTranslators.put(BookingStatusExtended.class, BookingStatusExtended.POJOtoSoapTranslator);
    registeredTranslators.put(PassengerContact.class, PassengerContact.POJOtoSoapTranslator);
    registeredTranslators.put(FlightInfo.class, FlightInfo.POJOtoSoapTranslator);
    registeredTranslators.put(Payment.class, Payment.POJOtoSoapTranslator);
    registeredTranslators.put(PaymentOutcome.class, PaymentOutcome.POJOtoSoapTranslator);
    registeredTranslators.put(PaymentResult.class, PaymentResult.POJOtoSoapTranslator);
    registeredTranslators.put(PaymentType.class, PaymentType.POJOtoSoapTranslator);
    registeredTranslators.put(Position.class, Position.POJOtoSoapTranslator);
    registeredTranslators.put(Price.class, Price.POJOtoSoapTranslator);
    registeredTranslators.put(VehicleInformation.class, VehicleInformation.POJOtoSoapTranslator);
    registeredTranslators.put(VerifyAccount2Result.class, VerifyAccount2Result.POJOtoSoapTranslator);
    registeredTranslators.put(AccountError.class, AccountError.POJOtoSoapTranslator);
    registeredTranslators.put(GetPreferenceResult.class, GetPreferenceResult.POJOtoSoapTranslator);
    registeredTranslators.put(Preferences.class, Preferences.POJOtoSoapTranslator);
  }

  /**
   * An exact-class check that returns true only for the classes registered above.
   */
  public static boolean hasTranslatorForClass(Class<?> clazz) {
    return registeredTranslators.containsKey(clazz);
  }

  /**
   * Returns null for any class not registered, including subclasses of registered ones.
   */
  public static POJOToSoapTranslator getTranslatorForClass(Class<?> clazz) {
    return registeredTranslators.get(clazz);
  }
}
