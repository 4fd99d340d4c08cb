package com.eviware.soapui.reporting;

import com.eviware.soapui.config.ReportTypeConfig;

/**
 * Creates the sub-reports of one kind for a model item report; registered in
 * SubReportFactoryRegistry.
 */
public interface SubReportFactory {
    /**
     * Display name, such as "Failed TestSteps". getId gives the key, such as
     * "ProjectFailedTestSteps".
     */
    String getName();

    String getId();

    /**
     * Report levels this factory serves; never null.
     */
    ReportTypeConfig.Enum[] getLevels();

    /**
     * The sub-reports for the given report, or null when the factory has none for it.
     */
    SubReport[] buildSubReports(ModelItemReport modelItemReport);
}
