/*
 * Holds the candidate strings and whether they are taken in sequence; both setters raise
 * isUpdated, and the array is stored as given rather than copied.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class ValueFromSetProperties extends AdditionalProperties {

	private boolean isSequence;
	private String[] strings;
	
	public boolean isSequence() {
		return isSequence;
	}
	public void setSequence(boolean isSequence) {
		this.isUpdated = true;
		this.isSequence = isSequence;
	}	
	public String[] getStrings() {
		return strings;
	}	
	public void setStrings(String[] strings) {
		this.isUpdated = true;
		this.strings = strings;
	}
}
