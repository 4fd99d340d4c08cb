/*
 * Produces random US-style Social Security numbers as three zero-padded groups of three, two and
 * four digits separated by dashes. Each group comes from its own integer generator with lower
 * bound 1, and getStringView pads the value to the group width or throws if it does not fit.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.SocialSecurityNumberPanel;

public class SSNDataGeneratorProvider extends BaseParrotProvider
{
	public static final String[] COUNTRY_NAME = { "US" };
	private String usSsnTemplate = "AAA-GG-SSSS";

	private IntegerInternalGenerator lastPartRandomer; // SSSS
	private IntegerInternalGenerator middlePartRandomer; // GG
	private IntegerInternalGenerator firstPartRandomer; // AAA

	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab( null );
		descriptor.setType( GeneratorType.ssn );
		descriptor.setRepetitionCount( 0 );
		descriptor.setRepeatValues( false );

		SSNProperties properties = new SSNProperties();
		properties.setCountry( SocialSecurityNumberPanel.COUNTRY_NAME[0] );

		descriptor.setProperties( properties );
		return descriptor;
	}

	public SSNDataGeneratorProvider()
	{
		super();
		// Upper bounds 9999, 99 and 999 match the widths 4, 2 and 3 that getStringView is called
		// with.
		lastPartRandomer = new IntegerInternalGenerator( 1L, 9999L, false, 1 );
		middlePartRandomer = new IntegerInternalGenerator( 1L, 99L, false, 1 );
		firstPartRandomer = new IntegerInternalGenerator( 1L, 999L, false, 1 );
	}

	/**
	 * Left-pads value with zeros to digitNumber digits: getStringView(3, 7) gives "007" and
	 * getStringView(4, 512) gives "0512". Only widths 2, 3 and 4 are supported; any other width
	 * throws in the default branch, and a value with too many digits, such as 100 for width 2,
	 * breaks out of the switch and reaches the final throw.
	 */
	private String getStringView( int digitNumber, long value )
	{
		Long boxedValue = value;
		switch( digitNumber )
		{
		case 2 :
			if( value < 10 )
				return new StringBuilder( "0" ).append( boxedValue.toString() ).toString();
			if( value < 100 )
				return boxedValue.toString();
			break;
		case 3 :
			if( value < 10 )
				return new StringBuilder( "00" ).append( boxedValue.toString() ).toString();
			if( value < 100 )
				return new StringBuilder( "0" ).append( boxedValue.toString() ).toString();
			if( value < 1000 )
				return boxedValue.toString();
			break;
		case 4 :
			if( value < 10 )
				return new StringBuilder( "000" ).append( boxedValue.toString() ).toString();
			if( value < 100 )
				return new StringBuilder( "00" ).append( boxedValue.toString() ).toString();
			if( value < 1000 )
				return new StringBuilder( "0" ).append( boxedValue.toString() ).toString();
			if( value < 10000 )
				return boxedValue.toString();
			break;
		default :
			throw new IllegalArgumentException( "Incorrect argument for getting string view." );
		}
		throw new IllegalArgumentException( "Incorrect arguments for getting string view." );
	}

	private String getRawSSN() // random Social Security Number
	{
		StringBuilder sb = new StringBuilder();
		// Group order is fixed as three, two, four digits, e.g. "042-07-1234" for draws 42, 7 and
		// 1234.
		sb.append( getStringView( 3, firstPartRandomer.getNewValueInt() ) );
		sb.append( "-" );
		sb.append( getStringView( 2, middlePartRandomer.getNewValueInt() ) );
		sb.append( "-" );
		sb.append( getStringView( 4, lastPartRandomer.getNewValueInt() ) );
		return sb.toString();
	}

	@Override
	protected String getNewValueInternal()
	{
		return getRawSSN();
	}

}
