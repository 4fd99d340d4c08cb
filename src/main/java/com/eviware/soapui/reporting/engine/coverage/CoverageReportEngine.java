/*
 * Offers a coverage report for a model item only when coverage data registered under that item's
 * name has been initialized, and builds that report on request. createReport finds the output
 * folder, asking the user if none is given. createReportDocument then builds the report from the
 * registry's coverage for the item and opens the result.
 */
package com.eviware.soapui.reporting.engine.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.report.CoverageReportBuilder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.reporting.reports.coverage.ProjectCoverageRegistry;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.transform.TransformerException;

public class CoverageReportEngine implements ReportEngine {
    private final static MessageSupport messages = MessageSupport.getMessages(GeneratableReport.class);

    @Override
    public Collection<? extends GeneratableReport> getGeneratableReports(ModelItemReport report) {
        List<GeneratableReport> result = new ArrayList<>();

        // Coverage is looked up by the item's name; missing or uninitialized coverage yields an
        // empty list.
        ProjectCoverage projectCoverage = ProjectCoverageRegistry.getProjectCoverage(report.getModelItem().getName());
        if (projectCoverage != null && projectCoverage.isInitialized()) {
            result.add(new GeneratableCoverageReport(report.getModelItem()));
        }

        return result;
    }

    @Override
    public boolean isEnabled() {
        // Always enabled, unlike the Allure engine, which checks a setting.
        return true;
    }

    @Override
    public boolean isReportSupported(String reportName) {
        // The name comes from the same message key that GeneratableCoverageReport.getName uses, so
        // the two names match without regard to case.
        String exportReportName = messages.get("GeneratableCoverageReport.Name");
        return exportReportName.equalsIgnoreCase(reportName);
    }

    public static String createReport(String reportDir, ModelItem modelItem) throws Exception {
        // Cancelling the folder dialog returns null before any report is built.
        if (StringUtils.isNullOrEmpty(reportDir)) {
            File out = UISupport.getFileDialogs().saveAsDirectory(null, "Coverage Report Output Directory",
                    new File("."));
            if (out == null) {
                return null;
            }

            reportDir = out.getAbsolutePath();
        }

        if (StringUtils.isNullOrEmpty(reportDir)) {
            reportDir = ".";
        }

        return createReportDocument(reportDir, modelItem);
    }

    protected static String createReportDocument(String reportDir, ModelItem modelItem)
            throws IOException, TransformerException {
        File reportFile = new File(reportDir);

        CoverageReportBuilder reportBuilder = new CoverageReportBuilder(ProjectCoverageRegistry.getProjectCoverage
                (modelItem.getName()), reportFile);

        File report = reportBuilder.generateReport();
        // The generated report file is opened with SoapUITools.openURL before its absolute path is
        // returned to the caller.
        SoapUITools.openURL(report.getAbsolutePath());
        return report.getAbsolutePath();
    }
}
