/*
 * Fills a phone number template by replacing each upper-case X with a digit drawn from a decimal
 * integer generator and copying every other character unchanged. The template comes from the
 * properties at construction and can be replaced through setPhoneNumberTemplate.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.PhoneNumberPanel;

public class PhoneNumberGeneratedValueProvider extends BaseParrotProvider implements PhoneNumberGeneratedValueSettings
{
	private String phoneNumberTemplate;

	private IntegerGeneratedValueProviderInternal provider;

	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab( null );
		descriptor.setType( GeneratorType.phone );
		descriptor.setRepetitionCount( 0 );
		PhoneNumberProperties properties = new PhoneNumberProperties();
		properties.setPhoneNumberTemplate( PhoneNumberPanel.FORMAT_TYPE[0] );
		descriptor.setProperties( properties );
		return descriptor;
	}

	public PhoneNumberGeneratedValueProvider( PhoneNumberProperties properties )
	{
		super();
		provider = new IntegerGeneratedValueProviderInternal( 0L, 9L, IntegerGeneratedValueProviderInternal.Radix.Decimal,
				false, 1L );
		phoneNumberTemplate = properties.getPhoneNumberTemplate();
	}

	@Override
	protected String getNewValueInternal()
	{
		StringBuilder sb = new StringBuilder();
		// A null template throws NullPointerException here, so a template must be set before
		// values are generated.
		for( int i = 0; i < phoneNumberTemplate.length(); i++ )
		{
			// Only upper-case X is a placeholder; for template "XX-X" the output might be "47-2",
			// with the dash copied as is.
			if( phoneNumberTemplate.charAt( i ) == 'X' )
			{
				sb.append( provider.getNewValueInt() );
			}
			else
			{
				sb.append( phoneNumberTemplate.charAt( i ) );
			}
		}
		return sb.toString();
	}

	@Override
	public String getPhoneNumberTemplate()
	{
		return phoneNumberTemplate;
	}

	@Override
	public void setPhoneNumberTemplate( String template )
	{
		phoneNumberTemplate = template;
	}
}
