/*
 * Describes a booking as the server reports it: id, job number, status and price. Translators
 * convert it to and from a ksoap2 SoapObject named BookingInformation and pass the nested status
 * and price elements to the BookingStatus and Price translators. Writing requires a status, while
 * parsing accepts a response that has none and leaves the field null.
 */
package com.alrenix.taxi.webservice.ksoap.model;

import com.alrenix.taxi.webservice.ksoap.soap2pojo.POJOToSoapTranslator;
import com.alrenix.taxi.webservice.ksoap.soap2pojo.SoapToPOJOTranslator;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class BookingInformation implements Serializable {

	private String id; 
	
	private String jobNumber;
	
	private BookingStatus status;
	
	private Price price;

	public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJobNumber() {
		return jobNumber;
	}

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public BookingStatus getStatus() {
		return status;
	}

	public void setStatus(BookingStatus status) {
		this.status = status;
	}

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

	
	/**
	 * soap property to POJO object
	 */
	public static final SoapToPOJOTranslator soapToPOJOTranslator  = new SoapToPOJOTranslator() {
		
		public Object parse(Object object) {
			BookingInformation bookingInformation = null;
			if(object == null) {
				return bookingInformation;
			}
			// Anything that is not a SoapObject fails this cast with a ClassCastException.
			SoapObject soapBookingInformation = (SoapObject)object;
			
			bookingInformation = new BookingInformation();
            if(soapBookingInformation.hasProperty("id")) {
                bookingInformation.setId(soapBookingInformation.getPropertyAsString("id"));
            }
			if(soapBookingInformation.hasProperty("jobNumber")) {
				bookingInformation.setJobNumber(soapBookingInformation.getPropertyAsString("jobNumber"));
			}
			if(soapBookingInformation.hasProperty("status")) {
				// BookingStatus's translator maps the status text to an enum constant by exact
				// name, so text matching no constant throws IllegalArgumentException out of this
				// parse.
				bookingInformation.setStatus(
                        (BookingStatus)BookingStatus.soapToPOJOTranslator.parse(soapBookingInformation.getProperty("status")));
			}
			if(soapBookingInformation.hasProperty("price")) {
                // The nested price element is parsed by Price's translator and cast back to Price.
                bookingInformation.setPrice(
                        (Price)Price.soapToPOJOTranslator.parse(soapBookingInformation.getProperty("price")));
            }
			return bookingInformation;
		}
	};
	
	/**
	 * POJO object translated to a soap object property, important for the name of the property
	 */
	public static final POJOToSoapTranslator POJOtoSoapTranslator = new POJOToSoapTranslator() {
		
		public Object getSoap(Object object, String namespace) {
			SoapObject soapBookingInformation = null;
			if(object == null) {
				return soapBookingInformation;
			}
			soapBookingInformation = new SoapObject(namespace, "BookingInformation");
			BookingInformation bookingInformation = (BookingInformation)object;
			// A missing status stops serialization with a RuntimeException before any element has
			// been added.
			if(bookingInformation.getStatus() == null) {
				throw new RuntimeException("status in type BookingInformation cannot be empty according to XSD");
			}
            // The order of these addProperty calls sets the element order in the request: id,
            // jobNumber, status, then price.
            if(bookingInformation.getId() != null) {
                soapBookingInformation.addProperty("id", bookingInformation.getId());
            }
			if(bookingInformation.getJobNumber() != null) {
				soapBookingInformation.addProperty("jobNumber", bookingInformation.getJobNumber());
			}
			if(bookingInformation.getStatus() != null) {
				soapBookingInformation.addProperty("status", BookingStatus.POJOtoSoapTranslator.
				        getSoap(bookingInformation.getStatus(), namespace));
			}
            // Price goes out as a nested element built by Price's translator, and a null price is
            // left out.
            if(bookingInformation.getPrice() != null) {
                soapBookingInformation.addProperty("price", Price.POJOtoSoapTranslator.
                        getSoap(bookingInformation.getPrice(), namespace));
            }
			return soapBookingInformation;
		}
	};
}
