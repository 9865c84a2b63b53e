// Stand-in for the ksoap2 library (org.ksoap2.SoapEnvelope): a SOAP 1.1 envelope. write() puts
// out Envelope/Header/Body around bodyOut; parse() reads a response envelope and leaves in bodyIn
// the Body's first element (SoapFault for a Fault, else what readBody gives). The body itself is
// written and read by SoapSerializationEnvelope.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    public final int version;
    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        // Only 1.1 is accepted here; ksoap2's envelope also takes its SOAP 1.0 and 1.2 versions.
        if (version != VER11) {
            throw new IllegalArgumentException("Only SOAP 1.1 is supported: " + version);
        }
        this.version = version;
    }

    public void write(XmlSerializer writer) throws IOException {
        writer.setPrefix("i", XSI);
        writer.setPrefix("d", XSD);
        writer.setPrefix("c", ENC);
        writer.setPrefix("v", ENV);
        writer.startTag(ENV, "Envelope");
        // Always empty here; ksoap2 writes headerOut's elements into it.
        writer.startTag(ENV, "Header").endTag(ENV, "Header");
        writer.startTag(ENV, "Body");
        writeBody(writer);
        writer.endTag(ENV, "Body");
        writer.endTag(ENV, "Envelope");
    }

    /**
     * writeBody and readBody throw here; ksoap2's own envelope writes bodyOut and reads the body
     * as a DOM node.
     */
    protected void writeBody(XmlSerializer writer) throws IOException {
        throw new UnsupportedOperationException("Only SoapSerializationEnvelope bodies can be written");
    }

    /** The parser must have namespace processing on. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = null;
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            if (ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName())) {
                if (parser.nextTag() == XmlPullParser.START_TAG) {
                    bodyIn = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName()) ? readFault(parser) : readBody(parser);
                    while (parser.nextTag() == XmlPullParser.START_TAG) {
                        skip(parser);
                    }
                }
            } else {
                // A Header is skipped here; ksoap2 keeps its elements in headerIn.
                skip(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, ENV, "Envelope");
    }

    /** Reads the element the parser stands on, up to and including its end tag. */
    protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        throw new UnsupportedOperationException("Only SoapSerializationEnvelope bodies can be read");
    }

    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapFault fault = new SoapFault();
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            String name = parser.getName();
            if ("faultcode".equals(name)) {
                fault.faultcode = parser.nextText();
            } else if ("faultstring".equals(name)) {
                fault.faultstring = parser.nextText();
            } else if ("faultactor".equals(name)) {
                fault.faultactor = parser.nextText();
            } else {
                // detail is skipped here, whereas ksoap2's SoapFault keeps it.
                skip(parser);
            }
        }
        return fault;
    }

    protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
    }
}
