/*
 * Stores the ZIP code format string that the provider compares against the panel's format list,
 * setting isUpdated on each change.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class USZipCodeProperties extends AdditionalProperties {

	private String format;
	
	public String getFormat() {
		return format;
	}
	
	public void setFormat(String format) {
		this.isUpdated = true;
		this.format = format;
	}
	
}
