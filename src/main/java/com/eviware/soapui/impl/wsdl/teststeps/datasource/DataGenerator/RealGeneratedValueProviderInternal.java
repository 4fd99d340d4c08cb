/*
 * Turns real values into text with a fixed number of decimals. getValue walks the inherited
 * sequential or random sequence with its repeat and wrap rules, while getNewValue draws a fresh
 * random value between min and max and skips that state.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.Formatter;
import java.util.Locale;

public class RealGeneratedValueProviderInternal extends RealInternalGenerator implements GeneratedDataValue
{
	private int decimalDigits;

	public static GeneratorDescriptor getDefaultDescriptor()
	{
		GeneratorDescriptor descriptor = new GeneratorDescriptor();
		descriptor.setTab( null );
		descriptor.setType( GeneratorType.real );
		descriptor.setRepetitionCount( 0 );
		descriptor.setRepeatValues( false );
		RealProperties properties = new RealProperties();
		properties.setMin( 1 );
		properties.setMax( 100 );
		properties.setStep( 1 );
		properties.setDecimalDigitsAfterPoint( 2 );
		descriptor.setProperties( properties );
		return descriptor;
	}

	public RealGeneratedValueProviderInternal( double min, double max, boolean consequent, double step,
			int decimalDigits )
	{
		super( min, max, consequent, step );
		if( min > max )
			throw new IllegalArgumentException( "Minimal value can't be greater than maximum." );
		// Zero digits is accepted and prints whole numbers with no decimal point.
		if( decimalDigits < 0 )
		{
			throw new IllegalArgumentException( "Decimal digits can't be less zero." );
		}
		this.decimalDigits = decimalDigits;
	}

	private String formatValue( double value )
	{
		// With 2 digits the format is "%,.2f", so in Locale.US 1234.5 prints as "1,234.50"; the
		// comma flag adds grouping separators.
		String format = new StringBuilder().append( "%,." ).append( decimalDigits ).append( "f" ).toString();
		StringBuilder sb = new StringBuilder();
		try( Formatter formatter = new Formatter( sb, Locale.US ) )
		{
			formatter.format( format, value );
		}
		return sb.toString();
	}

	@Override
	public String getValue()
	{
		return formatValue( getNextValue() );
	}

	@Override
	public String getNewValue()
	{
		return formatValue( getNewValueReal() );
	}
}
