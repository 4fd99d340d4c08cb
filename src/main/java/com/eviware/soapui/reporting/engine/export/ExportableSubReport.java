package com.eviware.soapui.reporting.engine.export;

import com.eviware.soapui.reporting.SubReport;

/**
 * A sub-report whose data ExportReportEngine can write to files.
 */
public interface ExportableSubReport extends SubReport {
    /**
     * The data to export, or null when there is none.
     */
    ExportableData getExportableData();

    /**
     * Whether getExportableData has any data to give.
     */
    boolean hasExportableData();
}
