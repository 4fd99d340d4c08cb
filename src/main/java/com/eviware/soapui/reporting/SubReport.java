package com.eviware.soapui.reporting;

/**
 * One part of a model item report, filled in by the report engines under the name it has in the
 * report template.
 */
public interface SubReport {
    /**
     * The name the report template refers to this sub-report by.
     */
    String getNameInReport();

    /**
     * Class name of the data the sub-report hands to the template, or null when it has none.
     */
    String getReportClassName();

    void prepare();

    void release();
}
