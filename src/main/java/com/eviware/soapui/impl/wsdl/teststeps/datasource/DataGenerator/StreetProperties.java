/*
 * Carries the length-limit settings that the street generator reads once in its constructor;
 * unlike the other property classes, these setters do not set isUpdated.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class StreetProperties extends AdditionalProperties {

	private boolean lengthRestricted;
	private int maxLength;

	public void restrictLength(boolean b) {
		lengthRestricted = b;
	}

	public boolean isLengthRestricted() {
		return lengthRestricted;
	}

	public void setMaxLength(int length) {
		maxLength = length;
	}

	public int getMaxLength() {
		return maxLength;
	}			
}
