package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

/**
 * Stand-in for a part of the data generator that the tree uses but does not hold; written from
 * its callers in this package.
 */
public class EmailProperties extends AdditionalProperties {
}
