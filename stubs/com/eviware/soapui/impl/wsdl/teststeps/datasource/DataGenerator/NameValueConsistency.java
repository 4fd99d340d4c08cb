package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface NameValueConsistency {
}
