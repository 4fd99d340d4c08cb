package com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PreparedPropertiesHeadersInspectorFactory {
}
