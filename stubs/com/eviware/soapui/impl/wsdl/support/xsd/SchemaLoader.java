package com.eviware.soapui.impl.wsdl.support.xsd;

import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SchemaLoader {
    XmlObject loadXmlObject(String url, XmlOptions options) throws Exception;

    String getBaseURI();
}
