package com.eviware.soapui.support.scripting.groovy;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SoapUIGroovyScriptEngine {
}
