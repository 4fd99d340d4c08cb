package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.SubReportFactory;

/**
 * Base of the factories that build at most one sub-report for a model item report. A factory
 * given no level serves the COMMON level.
 */
public abstract class AbstractSubReportFactory implements SubReportFactory {
    private final String name;
    private final String description;
    private final String id;
    private final ReportTypeConfig.Enum[] levels;

    protected AbstractSubReportFactory(String name, String description, String id, ReportTypeConfig.Enum... levels) {
        this.name = name;
        this.description = description;
        this.id = id;
        // A null or empty list means COMMON. Otherwise the list is copied, so later changes to the
        // caller's array leave the factory's levels unchanged.
        this.levels = levels == null || levels.length == 0
                ? new ReportTypeConfig.Enum[]{ReportTypeConfig.COMMON}
                : levels.clone();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public ReportTypeConfig.Enum[] getLevels() {
        // A copy, so callers cannot change the factory's levels.
        return levels.clone();
    }

    /**
     * Wraps buildSubReport; null when it builds nothing for this report.
     */
    @Override
    public SubReport[] buildSubReports(ModelItemReport modelItemReport) {
        SubReport subReport = buildSubReport(modelItemReport);
        // Null, not an empty array, when nothing is built, so callers must check for null.
        return subReport == null ? null : new SubReport[]{subReport};
    }

    public abstract SubReport buildSubReport(ModelItemReport modelItemReport);

    @Override
    public String toString() {
        return name;
    }
}
