/*
 * Carries a card payment's details, amount, outcome and auth code, and maps them to and from a
 * ksoap2 "Payment" SoapObject through the two static translators. Nested values are delegated: the
 * card holder address goes through Address's translators and the outcome through PaymentOutcome's,
 * so translating a Payment also uses those types. getSoap refuses a Payment without an outcome.
 * parse accepts any subset of properties and leaves absent ones at their defaults.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import org.ksoap2.serialization.SoapObject;

public class Payment {
  private String cardNumber;
  private String expiryDate;
  private String startDate;
  private String issueNumber;
  private String css;
  private Address cardHolderAddress;
  /**
   * A primitive int, so getSoap writes it every time, and it stays 0 when a parsed message has no
   * amount.
   */
  private int amount;
  private PaymentOutcome outcome;
  private String authCode;

  public String getCardNumber() {
    return cardNumber;
  }

  public void setCardNumber(String cardNumber) {
    this.cardNumber = cardNumber;
  }

  public String getExpiryDate() {
    return expiryDate;
  }

  public void setExpiryDate(String expiryDate) {
    this.expiryDate = expiryDate;
  }

  public String getStartDate() {
    return startDate;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public String getIssueNumber() {
    return issueNumber;
  }

  public void setIssueNumber(String issueNumber) {
    this.issueNumber = issueNumber;
  }

  public String getCss() {
    return css;
  }

  public void setCss(String css) {
    this.css = css;
  }

  public Address getCardHolderAddress() {
    return cardHolderAddress;
  }

  public void setCardHolderAddress(Address cardHolderAddress) {
    this.cardHolderAddress = cardHolderAddress;
  }

  public int getAmount() {
    return amount;
  }

  public void setAmount(int amount) {
    this.amount = amount;
  }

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
    // Writes properties in a fixed order: cardNumber, expiryDate, startDate, issueNumber, css,
    // cardHolderAddress, amount, outcome, authCode. Null string and object fields are skipped.
    public Object getSoap(Object object, String namespace) {
      if (object == null) {
        return null;
      }
      SoapObject result = new SoapObject(namespace, "Payment");
      Payment entity = (Payment) object;
      // This check runs before anything is added, so a Payment with a null outcome fails with a
      // RuntimeException instead of producing a partial element.
      if (entity.getOutcome() == null) {
        throw new RuntimeException("outcome in type Payment cannot be empty according to XSD");
      }
      if (entity.getCardNumber() != null) {
        result.addProperty("cardNumber", entity.getCardNumber());
      }
      if (entity.getExpiryDate() != null) {
        result.addProperty("expiryDate", entity.getExpiryDate());
      }
      if (entity.getStartDate() != null) {
        result.addProperty("startDate", entity.getStartDate());
      }
      if (entity.getIssueNumber() != null) {
        result.addProperty("issueNumber", entity.getIssueNumber());
      }
      if (entity.getCss() != null) {
        result.addProperty("css", entity.getCss());
      }
      if (entity.getCardHolderAddress() != null) {
        result.addProperty("cardHolderAddress",
                Address.POJOtoSoapTranslator.getSoap(entity.getCardHolderAddress(), namespace));
      }
      // The amount is sent as its decimal string, so 1250 becomes "1250". A zero amount is still
      // written.
      result.addProperty("amount", String.valueOf(entity.getAmount()));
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
    // Each property is read independently, so an element carrying only amount and outcome yields a
    // Payment with null card fields and a null address.
    public Object parse(Object soap) {
      if (soap == null) {
        return null;
      }
      SoapObject soapObject = (SoapObject) soap;
      Payment result = new Payment();
      if (soapObject.hasProperty("cardNumber")) {
        result.setCardNumber(soapObject.getPropertyAsString("cardNumber"));

      }
      if (soapObject.hasProperty("expiryDate")) {
        result.setExpiryDate(soapObject.getPropertyAsString("expiryDate"));

      }
      if (soapObject.hasProperty("startDate")) {
        result.setStartDate(soapObject.getPropertyAsString("startDate"));

      }
      if (soapObject.hasProperty("issueNumber")) {
        result.setIssueNumber(soapObject.getPropertyAsString("issueNumber"));

      }
      if (soapObject.hasProperty("css")) {
        result.setCss(soapObject.getPropertyAsString("css"));

      }
      if (soapObject.hasProperty("cardHolderAddress")) {
        result.setCardHolderAddress((Address) Address.soapToPOJOTranslator.parse(
                soapObject.getProperty("cardHolderAddress")));
      }
      if (soapObject.hasProperty("amount")) {
        // A non-numeric amount string throws NumberFormatException from the Integer constructor;
        // on success the Integer is unboxed into the int field.
        result.setAmount(new Integer(soapObject.getPropertyAsString("amount")));

      }
      if (soapObject.hasProperty("outcome")) {
        // The outcome text must exactly match a PaymentOutcome constant name; otherwise the enum
        // lookup throws IllegalArgumentException.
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
