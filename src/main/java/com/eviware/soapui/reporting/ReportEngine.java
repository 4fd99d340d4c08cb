/*
 * A report engine offers generatable reports for a model item report and states whether it is
 * enabled and which archetypes it supports.
 */
package com.eviware.soapui.reporting;

import java.util.Collection;

public interface ReportEngine {
	Collection<? extends GeneratableReport> getGeneratableReports(ModelItemReport report);

	boolean isEnabled();
	
	boolean isReportSupported(String reportArchetype);
}
