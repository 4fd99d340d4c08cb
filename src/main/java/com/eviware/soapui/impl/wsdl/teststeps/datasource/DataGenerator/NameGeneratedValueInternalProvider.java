/*
 * Produces random person names from a supplied first-name list and the shared last-name list,
 * returning a first name, a last name or both joined by one space, depending on nameType, which
 * must be set through setNameType before the first value is drawn.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.ArrayList;

public class NameGeneratedValueInternalProvider extends BaseParrotProvider implements NameValueConsistency
{
	NameType nameType;
	private StringInternalGenerator firstNames;
	private StringInternalGenerator lastNames;

	public NameGeneratedValueInternalProvider( ArrayList<String> nameLibrary )
	{
		lastNames = new StringInternalGenerator( GeneratorAtomValuesLibrary.LastNames );
		firstNames = new StringInternalGenerator( nameLibrary );
	}

	@Override
	protected String getNewValueInternal()
	{
		// A null nameType makes this switch throw NullPointerException.
		switch( nameType )
		{
		case Full :
			return new StringBuilder().append( firstNames.getNewValue() ).append( " " ).append( lastNames.getNewValue() )
					.toString();
		case FirstName :
			return firstNames.getNewValue();
		case LastName :
			return lastNames.getNewValue();
		default :
			return "";
		}
	}

	@Override
	public NameType getNameType()
	{
		return nameType;
	}

	@Override
	public void setNameType( NameType consistency )
	{
		nameType = consistency;
	}
}
