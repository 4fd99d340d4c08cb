/*
 * A completion stub whose soapui field continues com.eviware into Soap's members.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

@SuppressWarnings("all")
abstract public class Eviware {

	static public Soap soapui;

}
