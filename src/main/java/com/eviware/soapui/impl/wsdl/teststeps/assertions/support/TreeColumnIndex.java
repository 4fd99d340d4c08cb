/*
 * Column positions shared by the tree model and the renderer; they must match the order of the
 * model's header names.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

public class TreeColumnIndex
{
	public static final int RESPONSE = 0;
	public static final int TYPE = 1;
	public static final int ACTUAL_VALUE = 2;
	public static final int SELECT_ELEMENT = 3;
	public static final int VALIDATION = 4;
	public static final int EXPECTED_VALUE = 5;
	public static final int ERROR_MESSAGE = 6;
}
