/*
 * Holds the country chosen for SSN generation; setting it raises the inherited isUpdated flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class SSNProperties extends AdditionalProperties
{
	private String country;

	public String getCountry()
	{
		return country;
	}

	public void setCountry( String country )
	{
		isUpdated = true;
		this.country = country;
	}
}
