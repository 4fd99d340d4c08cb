package com.eviware.soapui.impl.wsdl.teststeps;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DebuggableWsdlGroovyScriptTestStep {
}
