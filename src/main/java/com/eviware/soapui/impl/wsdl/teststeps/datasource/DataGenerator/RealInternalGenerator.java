/*
 * Generates doubles either sequentially, starting at min and adding step each time, or randomly
 * between min and max, both routed through the inherited repeat and wrap logic.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class RealInternalGenerator extends NumericBaseParrotProvider<Double>implements RealInternalGeneratorInterface
{
	protected boolean isSequential;

	public RealInternalGenerator( double min, double max, boolean isSequential, double step )
	{
		super( min, max, step );
		this.isSequential = isSequential;
	}

	@Override
	public double getNextValue()
	{
		return getNextValueInternal();
	}

	public double getNextValueInternal()
	{
		return isSequential ? ( actualValue == null ? tweetNextValue( min ) : tweetNextValue( actualValue + step ) )
				: tweetNextValue( RandomUtils.getNext( min, max ) );
	}

	@Override
	public double getNewValueReal()
	{
		// Bypasses that logic and the sequential flag.
		return RandomUtils.getNext( min, max );
	}
}
