/*
 * Copies load-target statistics from a LoadUILoadTargetData object into plain fields once, in the
 * constructor, and exposes them through JavaBean getters for report data sources. Later changes to
 * the source object do not show up here. Some values are rounded to whole numbers, and the
 * percentiles are returned as formatted text.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUILoadTargetData;

/**
 * This class represents LoadUILoadTargetData class (target statistics of
 * loadui report) <br>
 * in bean-friendly manner for jasper report using JavaBean accessors.
 * 
 * Fields used from report: targetName, request count, response times,
 * percentiles and failures
 * 
 * @see LoadUILoadTargetData
 */
public class LoadUILoadTargetWrapper {

	// fields used from report
	private String targetName;
	private long requestsCount;
	private long minTime;
	private long maxTime;
	private long averageTime;
	private long standardDeviation;
	private double percentile75;
	private double percentile98;
	private double percentile90;
	private double percentile95;
	private double medianTime;
	private long failuresCount;
	private long failuresRatio;

	public LoadUILoadTargetWrapper(LoadUILoadTargetData loadTarget) {

		targetName = loadTarget.getTargetName();
		requestsCount = loadTarget.getRequestsCount();

		minTime = loadTarget.getMinTime();
		maxTime = loadTarget.getMaxTime();
		averageTime = loadTarget.getAverageTime();
		// Math.round rounds half up, so a deviation of 12.5 is stored as 13; the failure ratio
		// below is rounded the same way.
		standardDeviation = Math.round(loadTarget.getStandardDeviation());
		percentile90 = loadTarget.getPercintile90();
		percentile95 = loadTarget.getPercintile95();
		percentile98 = loadTarget.getPercintile98();
		percentile75 = loadTarget.getPercintile75();

		failuresCount = loadTarget.getFailuresCount();
		medianTime = loadTarget.getMedian();
		failuresRatio = Math.round(loadTarget.getFailuresRatio());

	}

	public String getTargetName() {
		return targetName;
	}

	public long getRequestsCount() {
		return requestsCount;
	}

	public long getMinTime() {
		return minTime;
	}

	public long getMaxTime() {
		return maxTime;
	}

	public long getAverageTime() {
		return averageTime;
	}

	public long getStandardDeviation() {
		return standardDeviation;
	}

	/**
	 * Formats with two decimals in the default locale, so 123.456 becomes "123.46", and some
	 * locales use a comma as the separator.
	 */
	public String getPercentile75() {
		return String.format("%.2f", percentile75);
	}

	public String getpercentile98() {
		return String.format("%.2f", percentile98);

	}

	public String getPercentile90() {
		return String.format("%.2f", percentile90);
	}

	public String getPercentile95() {
		return String.format("%.2f", percentile95);
	}

	public long getFailuresCount() {
		return failuresCount;
	}

	public long getFailuresRatio() {
		return failuresRatio;
	}

	/**
	 * The median is kept as a double and rounded only when read, so 41.6 is reported as 42.
	 */
	public long getMedianTime() {
		return Math.round(medianTime);
	}

}
