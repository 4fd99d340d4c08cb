package com.eviware.soapui.impl.wsdl.teststeps.assertions.json;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JsonPathExistenceAssertion {
}
