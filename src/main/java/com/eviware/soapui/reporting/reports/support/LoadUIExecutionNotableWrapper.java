package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUINotableTestCaseData;

/**
 * This class represents LoadUINotableTestCaseData class of loadui report <br>
 * in bean-friendly manner for jasper report using JavaBean accessors.
 * 
 * Fields used from report: testCaseName, timeTaken, startTime, size
 * 
 * @see LoadUINotableTestCaseData
 */

public class LoadUIExecutionNotableWrapper {

	private String testCaseName;
	private String timeTaken;
	private String startTime;
	private String size;

	/**
	 * The values are copied once, at construction, so later changes to the test case data are not
	 * reflected in the report.
	 */
	public LoadUIExecutionNotableWrapper(LoadUINotableTestCaseData executionNotableData) {

		testCaseName = executionNotableData.getTestCaseName();
		timeTaken = executionNotableData.getTimeTaken();
		startTime = executionNotableData.getStartTime();
		size = executionNotableData.getSize();
	}

	public String getTestCaseName() {
		return testCaseName;
	}

	public String getTimeTaken() {
		return timeTaken;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getSize() {
		return size;
	}

}
