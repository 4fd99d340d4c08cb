/*
 * Settings for real-number generation: bounds, step, whether values run in sequence, and how many
 * digits follow the decimal point. Each setter raises the inherited isUpdated flag before storing.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class RealProperties extends AdditionalProperties
{
	/**
	 * The default descriptor sets 1 to 100 with step 1 and 2 decimal digits, leaving isSequent
	 * false.
	 */
	private double min;
	private double max;
	private double step;

	private boolean isSequent;
	private int decimalDigitsAfterPoint;

	public RealProperties()
	{}

	public double getMin()
	{
		return min;
	}

	public void setMin( double min )
	{
		isUpdated = true;
		this.min = min;
	}

	public double getMax()
	{
		return max;
	}

	public void setMax( double max )
	{
		isUpdated = true;
		this.max = max;
	}

	public double getStep()
	{
		return step;
	}

	public void setStep( double step )
	{
		isUpdated = true;
		this.step = step;
	}

	public boolean isSequent()
	{
		return isSequent;
	}

	public void setSequent( boolean isSequent )
	{
		isUpdated = true;
		this.isSequent = isSequent;
	}

	public int getDecimalDigitsAfterPoint()
	{
		return decimalDigitsAfterPoint;
	}

	public void setDecimalDigitsAfterPoint( int decimalDigitsAfterPoint )
	{
		isUpdated = true;
		this.decimalDigitsAfterPoint = decimalDigitsAfterPoint;
	}
}
