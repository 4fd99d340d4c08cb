/*
 * Factory that creates the scans-list sub-report when the report's model item is a security test
 * and returns null for any other model item.
 */
package com.eviware.soapui.reporting.reports.security;

import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.security.SecurityTest;

public class SecurityTestStepScansListSubReportFactory extends AbstractSubReportFactory {
	public static final String ID = "SecurityTestStepScanListResults";

	public SecurityTestStepScansListSubReportFactory() {
		super("TestCase Scans List", "Contains List of Cesurity Scans for the TestStep", ID);
	}

	public SubReport buildSubReport(ModelItemReport modelItem) {
		// The instanceof check guards the cast; a null model item also fails it and yields null.
		if (modelItem.getModelItem() instanceof SecurityTest) {
			return new SecurityTestStepScansListSubReport((SecurityTest) modelItem.getModelItem());
		}
		return null;
	}
}
