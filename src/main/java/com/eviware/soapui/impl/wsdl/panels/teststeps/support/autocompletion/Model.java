/*
 * A completion stub that exposes testsuite after soapui.model in scripts.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

@SuppressWarnings("all")
abstract public class Model {

    public static Testsuite testsuite;
}
