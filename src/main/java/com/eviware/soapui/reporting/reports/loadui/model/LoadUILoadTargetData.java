/*
 * Carries the statistics for one load target as plain fields: request and failure counts, min, max
 * and average times, standard deviation, failure ratio, a test step count, a median and four
 * percentiles. Nothing is computed here; each setter stores its argument unchecked, so derived
 * values must be worked out and kept consistent by whoever fills the object.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUILoadTargetData
{
	private String targetName;
	/**
	 * Counts and times are long and start at 0, so a field that was never set reads as 0, the same
	 * as a measured zero.
	 */
	private long requestsCount;
	private long minTime;
	private long maxTime;
	private long averageTime;
	private double standardDeviation;
	private long failuresCount;
	/**
	 * Not derived from failuresCount and requestsCount here; 5 failures over 200 requests reads
	 * 0.025 only if the caller sets it that way.
	 */
	private double failuresRatio;
	private long testStepCount;
	/**
	 * The percentile fields and median are independent doubles; no check keeps them ordered or
	 * within minTime and maxTime.
	 */
	private double percintile75;
	private double percintile90;
	private double percintile95;
	private double percintile98;
	private double median;

	public String getTargetName()
	{
		return targetName;
	}

	public void setTargetName( String targetName )
	{
		this.targetName = targetName;
	}

	public long getRequestsCount()
	{
		return requestsCount;
	}

	public void setRequestsCount( long requestsCount )
	{
		this.requestsCount = requestsCount;
	}

	public long getMinTime()
	{
		return minTime;
	}

	public void setMinTime( long minTime )
	{
		this.minTime = minTime;
	}

	public long getMaxTime()
	{
		return maxTime;
	}

	public void setMaxTime( long maxTime )
	{
		this.maxTime = maxTime;
	}

	public long getAverageTime()
	{
		return averageTime;
	}

	public void setAverageTime( long averageTime )
	{
		this.averageTime = averageTime;
	}

	public double getStandardDeviation()
	{
		return standardDeviation;
	}

	public void setStandardDeviation( double standardDeviation )
	{
		this.standardDeviation = standardDeviation;
	}

	public long getFailuresCount()
	{
		return failuresCount;
	}

	public void setFailuresCount( long failuresCount )
	{
		this.failuresCount = failuresCount;
	}

	public double getFailuresRatio()
	{
		return failuresRatio;
	}

	public void setFailuresRatio( double failuresRatio )
	{
		this.failuresRatio = failuresRatio;
	}

	public long getTestStepCount()
	{
		return testStepCount;
	}

	public void setTestStepCount( long testStepCount )
	{
		this.testStepCount = testStepCount;
	}

	public double getPercintile98()
	{
		return percintile98;
	}

	public void setPercintile98( double percintile98 )
	{
		this.percintile98 = percintile98;
	}

	public double getPercintile90()
	{
		return percintile90;
	}

	public void setPercintile90( double percintile90 )
	{
		this.percintile90 = percintile90;
	}

	public double getPercintile95()
	{
		return percintile95;
	}

	public void setPercintile95( double percintile95 )
	{
		this.percintile95 = percintile95;
	}

	public double getMedian()
	{
		return median;
	}

	public void setMedian( double median )
	{
		this.median = median;
	}

	public double getPercintile75()
	{
		return percintile75;
	}

	public void setPercintile75( double percintile75 )
	{
		this.percintile75 = percintile75;
	}
}
