package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.impl.wsdl.support.wsdl.UrlClientLoader;
import com.eviware.soapui.impl.wsdl.support.xsd.SchemaLoader;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

import java.io.InputStream;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UrlSchemaLoader implements SchemaLoader {
    private final String baseURI;

    public UrlSchemaLoader(String baseURI) {
        this.baseURI = baseURI;
    }

    @Override
    public XmlObject loadXmlObject(String url, XmlOptions options) throws Exception {
        try (InputStream in = new UrlClientLoader(url).load()) {
            return XmlObject.Factory.parse(in, options);
        }
    }

    @Override
    public String getBaseURI() {
        return baseURI;
    }
}
