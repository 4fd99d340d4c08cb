/*
 * Carries the phone number template chosen for a generator; setting it raises the inherited
 * isUpdated flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class PhoneNumberProperties extends AdditionalProperties
{
	private String phoneNumberTemplate;

	public PhoneNumberProperties()
	{}

	public String getPhoneNumberTemplate()
	{
		return phoneNumberTemplate;
	}

	public void setPhoneNumberTemplate( String phoneNumberTemplate )
	{
		isUpdated = true;
		this.phoneNumberTemplate = phoneNumberTemplate;
	}
}
