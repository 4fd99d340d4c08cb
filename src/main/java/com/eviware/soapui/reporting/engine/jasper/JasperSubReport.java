package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.reporting.SubReport;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * A sub-report that fills a JasperReports sub-report parameter with its data source.
 */
public interface JasperSubReport extends SubReport {
    /**
     * The data source passed under getNameInReport(), or null when there is none.
     */
    JRDataSource getJRDataSource();
}
