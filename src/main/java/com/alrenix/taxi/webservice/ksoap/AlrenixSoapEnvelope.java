/*
 * Builds a SOAP 1.1 request whose body is one SoapObject named after the called method, and
 * callers fill in its arguments through setManyProperties before sending. Because readInstance
 * always returns null, ksoap2 builds no mapped types on reading and leaves the response as generic
 * SoapObject and primitive nodes for the model translators to parse.
 */
package com.alrenix.taxi.webservice.ksoap;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AlrenixSoapEnvelope extends SoapSerializationEnvelope {

    private String methodName;

    private SoapObject request;

    public AlrenixSoapEnvelope(String nameSpace, String methodName) {
        super(SoapEnvelope.VER11);
        this.methodName = methodName;

        // This is the object registered as the envelope body just below, so properties added to it
        // later show up in the outgoing request.
        this.request = new SoapObject(nameSpace, methodName);
        this.dotNet = false;
        this.setOutputSoapObject(request);
        // Implicit types and no adornments leave xsi:type and id/ref attributes off the serialized
        // elements.
        this.implicitTypes = true;
        this.addAdornments = false;
    }

    public void setManyProperties(Map<String, Object> properties) {
        if(properties != null) {
            // Element order follows the map's key iteration order, and a null map adds no
            // arguments.
            for(String key : properties.keySet()) {
                request.addProperty(key, properties.get(key));
            }
        }
    }

    @Override
    public final Object readInstance(XmlPullParser xmlParser, String namespace, String name, PropertyInfo expected) throws IOException, XmlPullParserException {
        return null;
    }

    public String getMethodName() {
        return methodName;
    }
}
