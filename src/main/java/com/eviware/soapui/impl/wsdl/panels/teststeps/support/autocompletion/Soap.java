/*
 * A completion stub whose static fields are what scripts see after com.eviware.soapui, typed as
 * SoapUI, Support and Model.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps.support.autocompletion;

import com.eviware.soapui.SoapUI;

@SuppressWarnings("all")
abstract public class Soap {
	static public SoapUI SoapUI;
	public static Support support;
	public static Model model;
}
