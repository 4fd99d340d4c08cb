package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.engine.export.ExportableData;
import com.eviware.soapui.reporting.engine.export.ExportableSubReport;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Utility subclass of AbstractJasperSubReport to implement ExportableSubReport
 *
 * Datasource caching should be enabled to have getExportableData() and
 * hasExportableData() calls work on the same datasource. Without caching each
 * call builds a new datasource.
 *
 * @see AbstractJasperSubReport
 * @see ExportableSubReport
 */
public abstract class AbstractExportableJasperSubReport<T extends ModelItem> extends AbstractJasperSubReport<T>
        implements ExportableSubReport {
    /**
     * Pass cacheDataSource as true when getExportableData() and hasExportableData() must see the
     * same data source that the report is filled from.
     */
    protected AbstractExportableJasperSubReport(T modelItem, String nameInReport, boolean cacheDataSource) {
        super(modelItem, nameInReport, cacheDataSource);
    }

    @Override
    public ExportableData getExportableData() {
        JRDataSource dataSource = getJRDataSource();
        // A null data source, or one that does not implement ExportableData, yields null, so
        // callers must check for null before use.
        return (dataSource instanceof ExportableData) ? (ExportableData) dataSource : null;
    }

    @Override
    public boolean hasExportableData() {
        // Without caching, this builds a fresh data source that is separate from the one later
        // handed to the report.
        ExportableData tableModel = getExportableData();
        if (tableModel != null && tableModel.getRowCount() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
