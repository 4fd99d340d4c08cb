package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUICompareRunsData;

import java.util.Collections;

/**
 * This class represents LoadUICompareRunsData class of loadui report <br>
 * in bean-friendly manner for jasper report using JavaBean accessors.
 * 
 * Fields used from report: firstRunName, secondRunName
 * 
 * @see LoadUICompareRunsData
 */

public class LoadUICompareRunsWrapper {

	// fields used from report
	private String firstRunName;
	private String secondRunName;

	private ExportableJRBeanCollectionDataSource dataSource;

	public LoadUICompareRunsWrapper(LoadUICompareRunsData compareRunsData) {
		firstRunName = compareRunsData.getFirstRunName();
		secondRunName = compareRunsData.getSecondRunName();
		// The data source wraps a one-element list holding this wrapper, so the two run names form
		// a single row in compareRunsList, with rows named compareRuns.
		dataSource = new ExportableJRBeanCollectionDataSource<LoadUICompareRunsWrapper>(
				Collections.singletonList(this), LoadUICompareRunsWrapper.class, "compareRunsList", "compareRuns");
	}

	public String getFirstRunName() {
		return firstRunName;
	}

	public String getSecondRunName() {
		return secondRunName;
	}

	public ExportableJRBeanCollectionDataSource getDataSource() {
		return dataSource;
	}

}
