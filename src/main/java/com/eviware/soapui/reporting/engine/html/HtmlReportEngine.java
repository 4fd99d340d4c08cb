/*
 * Offers the PDF security report only for security tests. getGeneratableReports wraps a
 * ProSecurityTest model item in a GenerateableHtmlReport and returns an empty list for any other
 * item. isReportSupported compares a name, ignoring case, with the same localized name that report
 * returns from getName.
 */
package com.eviware.soapui.reporting.engine.html;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ReportEngine;
import com.eviware.soapui.security.ProSecurityTest;
import com.eviware.soapui.support.MessageSupport;

import java.util.Collection;
import java.util.Collections;

public class HtmlReportEngine implements ReportEngine {

    private static final MessageSupport messages = MessageSupport.getMessages(GeneratableReport.class);

    @Override
    public Collection<? extends GeneratableReport> getGeneratableReports(ModelItemReport report) {
        ModelItem modelItem = report.getModelItem();
        if(modelItem instanceof ProSecurityTest){
            return Collections.singletonList(new GenerateableHtmlReport((ProSecurityTest)modelItem));
        }
        return Collections.emptyList();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isReportSupported(String reportName) {
       String exportReportName = messages.get("GeneratableHtmlReport.Name");
       // A null reportName gives false, because equalsIgnoreCase returns false for null.
       return exportReportName.equalsIgnoreCase(reportName);
    }
}
