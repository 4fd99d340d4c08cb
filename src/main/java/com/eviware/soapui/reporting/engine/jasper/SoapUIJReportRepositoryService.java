package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.reporting.support.ReportTemplate;

import net.sf.jasperreports.engine.JasperReportsContext;
import net.sf.jasperreports.repo.DefaultRepositoryService;

/**
 * Repository service for filling one report template: the JasperReports default lookup (files,
 * classpath, URLs), with URLs opened through the report's protocol factory set by
 * setURLStreamHandlerFactory.
 */
public class SoapUIJReportRepositoryService extends DefaultRepositoryService {
    /**
     * Kept only for getReportTemplate. The inherited lookup is not changed.
     */
    private final ReportTemplate reportTemplate;

    public SoapUIJReportRepositoryService(JasperReportsContext context, ReportTemplate reportTemplate) {
        super(context);
        this.reportTemplate = reportTemplate;
    }

    public ReportTemplate getReportTemplate() {
        return reportTemplate;
    }
}
