// Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapSerializationEnvelope): writes a
// SoapObject request body and reads a response body into a SoapObject / SoapPrimitive tree.
// Written form: nested SoapObjects are qualified with their own namespace and named by their
// property name (unnamed array entries by the object's name); simple values are unqualified
// elements holding toString() text; a null value is <name i:null="true"/>. No xsi:type or id
// attributes are ever written (dotNet, implicitTypes and addAdornments are kept for callers only).
// Read form: an element with child elements becomes a SoapObject (children as properties in
// document order), a text element a SoapPrimitive, an empty element an empty SoapObject, and an
// element with xsi:nil or xsi:null "true" null.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public boolean implicitTypes;
    protected boolean addAdornments = true;

    private int prefixCount;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Hook for reading an element into a class of the caller's own; this stand-in keeps no class
     * mapping, so it returns null and the element is read as a SoapObject / SoapPrimitive. An
     * override that returns an object must leave the parser on the element's end tag.
     */
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException {
        return null;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        prefixCount = 0;
        SoapObject body = (SoapObject) bodyOut;
        writeObject(writer, body.getName(), body);
    }

    private void writeObject(XmlSerializer writer, String name, SoapObject object) throws IOException {
        String namespace = object.getNamespace() == null ? "" : object.getNamespace();
        if (namespace.length() > 0 && writer.getPrefix(namespace, false) == null) {
            writer.setPrefix("n" + prefixCount++, namespace);
        }
        writer.startTag(namespace, name);
        for (int i = 0; i < object.getPropertyCount(); i++) {
            PropertyInfo property = object.getPropertyInfo(i);
            Object value = property.getValue();
            if (value instanceof SoapObject) {
                writeObject(writer, property.getName() != null ? property.getName() : ((SoapObject) value).getName(), (SoapObject) value);
                continue;
            }
            String propertyName = property.getName() != null ? property.getName()
                    : value instanceof SoapPrimitive ? ((SoapPrimitive) value).getName() : null;
            if (propertyName == null) {
                throw new RuntimeException("Cannot serialize an unnamed property: " + value);
            }
            writer.startTag("", propertyName);
            if (value == null) {
                writer.attribute(XSI, "null", "true");
            } else if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof SoapPrimitive) {
                writer.text(value.toString());
            } else {
                throw new RuntimeException("Cannot serialize: " + value);
            }
            writer.endTag("", propertyName);
        }
        writer.endTag(namespace, name);
    }

    @Override
    protected Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        String namespace = parser.getNamespace();
        String name = parser.getName();
        Object instance = readInstance(parser, namespace, name, null);
        if (instance != null) {
            return instance;
        }
        boolean nil = false;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String attribute = parser.getAttributeName(i);
            nil |= ("nil".equals(attribute) || "null".equals(attribute)) && "true".equals(parser.getAttributeValue(i));
        }
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                String childName = parser.getName();
                object.addProperty(childName, readBody(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("Unexpected end of document", parser, null);
            }
        }
        if (nil) {
            return null;
        }
        if (object != null) {
            return object;
        }
        return text.toString().trim().length() == 0 ? new SoapObject(namespace, name) : new SoapPrimitive(namespace, name, text.toString());
    }
}
