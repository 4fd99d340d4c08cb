/*
 * Shared base for numeric generators: holds the bounds, step and last value, and can repeat each
 * value several times and wrap values that leave the range.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class NumericBaseParrotProvider<T extends Number> extends DataGeneratorProviderConfig
{
	protected T min;
	protected T max;
	protected T actualValue;
	protected T step;

	public NumericBaseParrotProvider( T min, T max, T step )
	{
		super();
		if( min.doubleValue() > max.doubleValue() )
			throw new IllegalArgumentException( "Minimal value can't be greater than maximum." );
		counter = 0;
		repetition = 0;
		this.min = min;
		this.max = max;
		this.step = step;
		this.actualValue = null;
	}

	protected T tweetNextValue( T newValue )
	{
		// With repetition 0 every candidate is taken; with repetition 3, calls one and four take a
		// new candidate and reset counter to 1, while calls two and three return the held value.
		if( repeatValues )
		{
			if( repetition == 0 )
			{
				actualValue = newValue;
				return adjustGeneratedValue();
			}

			if( counter == 0 )
			{
				counter = 1;
				actualValue = newValue;
				return adjustGeneratedValue();
			}

			if( counter >= repetition )
			{
				actualValue = newValue;
				counter = 1;
				return adjustGeneratedValue();
			}

			counter++;
			return adjustGeneratedValue();
		}

		actualValue = newValue;
		return adjustGeneratedValue();
	}

	private T adjustGeneratedValue()
	{
		// Wraps instead of clamping: with min 1 and max 10, 13 becomes 1 and 0 becomes 10.
		if( actualValue.doubleValue() > max.doubleValue() )
			actualValue = min;
		if( actualValue.doubleValue() < min.doubleValue() )
			actualValue = max;
		return actualValue;
	}
}
