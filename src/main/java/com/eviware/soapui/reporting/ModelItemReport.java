package com.eviware.soapui.reporting;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.support.types.StringToObjectMap;

import java.util.Collection;

/**
 * The report of one model item: its sub-reports, its level and the parameters it hands to the
 * report engines.
 */
public interface ModelItemReport {
    ModelItem getModelItem();

    ReportTypeConfig.Enum getLevel();

    SubReport[] getSubReports();

    SubReport getSubReportByName(String name);

    <T> Collection<T> getSubReportsByType(Class<T> type);

    void addSubReport(SubReport subReport);

    void removeSubReport(SubReport subReport);

    /**
     * Properties offered to report templates as parameters.
     */
    TestPropertyHolder getModelItemReportParameters();

    /**
     * Called by an engine just before it fills a report, with the parameters it will pass.
     */
    void onGenerate(StringToObjectMap params);

    void release();
}
