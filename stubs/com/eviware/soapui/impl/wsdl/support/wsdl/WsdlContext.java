package com.eviware.soapui.impl.wsdl.support.wsdl;

import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

import javax.wsdl.Definition;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The definition is
 * read with wsdl4j; schemas are not compiled here, so only the built-in types are known.
 */
public class WsdlContext {
    private String url;
    private SoapVersion soapVersion = SoapVersion.Soap11;
    private Definition definition;

    public WsdlContext(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        definition = null;
    }

    public SoapVersion getSoapVersion() {
        return soapVersion;
    }

    public void setSoapVersion(SoapVersion soapVersion) {
        this.soapVersion = soapVersion;
    }

    public synchronized boolean loadIfNecessary() throws Exception {
        if (definition == null && url != null) {
            WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
            reader.setFeature("javax.wsdl.verbose", false);
            definition = reader.readWSDL(url);
        }
        return definition != null;
    }

    public Definition getDefinition() throws Exception {
        loadIfNecessary();
        return definition;
    }

    public boolean isLoaded() {
        return definition != null;
    }

    public boolean hasSchemaTypes() {
        return false;
    }

    public SchemaTypeSystem getSchemaTypeSystem() {
        return null;
    }

    public SchemaTypeLoader getSchemaTypeLoader() {
        return XmlBeans.getBuiltinTypeSystem();
    }
}
