/*
 * Holds the country and state format chosen for the state generator; each setter raises the
 * inherited isUpdated flag so a change to either value can be detected.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class StateProperties extends AdditionalProperties{

	private String country;
	private StateProviderSettings.StateFormat format;
	
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.isUpdated = true;
		this.country = country;
	}
	public StateProviderSettings.StateFormat getFormat() {
		return format;
	}
	public void setFormat(StateProviderSettings.StateFormat format) {
		this.isUpdated = true;
		this.format = format;
	}
	
}
