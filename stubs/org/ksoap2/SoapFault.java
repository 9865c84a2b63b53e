// Stand-in for the ksoap2 library (org.ksoap2.SoapFault): a SOAP 1.1 Fault read from a response
// body; it is placed in SoapEnvelope.bodyIn, never thrown by the transport.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultcode;
    public String faultstring;
    public String faultactor;

    @Override
    public String getMessage() {
        return faultstring;
    }

    @Override
    public String toString() {
        return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' faultactor: '" + faultactor + "'";
    }
}
