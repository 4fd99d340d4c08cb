package com.eviware.soapui.impl.wsdl.support.wsdl;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UrlWsdlLoader extends UrlClientLoader {
    public UrlWsdlLoader(String url) {
        super(url);
    }
}
