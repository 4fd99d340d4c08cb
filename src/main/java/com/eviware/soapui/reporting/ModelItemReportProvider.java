/*
 * Caches one report object per model item and builds the report type that matches a test case,
 * test suite or project. getReport creates the report on first request and returns the cached one
 * afterwards. releaseReport drops an entry and calls its release method.
 */
package com.eviware.soapui.reporting;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport;
import com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport;

import java.util.HashMap;
import java.util.Map;

public class ModelItemReportProvider {
	private Map<ModelItem, ModelItemReport> reports = new HashMap<>();

	public ModelItemReport getReport(ModelItem modelItem) {
		// The cache key is the item returned by getNonVirtualModelItem, not the argument as
		// passed.
		modelItem = ModelSupport.getNonVirtualModelItem(modelItem);
		// computeIfAbsent stores nothing when the function returns null, so an unsupported item
		// type gets null back and is checked again on every call.
		return reports.computeIfAbsent(modelItem, key -> {
			if (key instanceof WsdlTestCasePro) {
				return new WsdlTestCaseReport((WsdlTestCasePro) key);
			}
			if (key instanceof WsdlTestSuitePro) {
				return new WsdlTestSuiteReport((WsdlTestSuitePro) key);
			}
			if (key instanceof WsdlProjectPro) {
				return new WsdlProjectReport((WsdlProjectPro) key);
			}
			return null;
		});
	}

	/**
	 * The argument is used directly as the key, so only a key equal to the one getReport cached
	 * releases anything.
	 */
	public void releaseReport(ModelItem modelItem) {
		ModelItemReport remove = reports.remove(modelItem);
		if (remove != null) {
			remove.release();
		}
	}
}
