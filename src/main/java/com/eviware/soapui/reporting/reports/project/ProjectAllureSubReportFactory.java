/*
 * Provides a project sub-report that adds no rows of its own but holds an AllureReportCollector
 * for the project's runs. The constructor registers the collector as a project run listener. Each
 * run's beforeRun resets it, so it holds results from the latest run only. Other code reaches it
 * through getAllureCollector. release must be called to unregister it and free it, or the project
 * keeps feeding it.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.report.allure.AllureReportCollector;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.allure.AllureSubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.support.MessageSupport;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;

public class ProjectAllureSubReportFactory extends AbstractSubReportFactory {

    public static final String ID = "ProjectAllureResults";


    static class ProjectAllureSubReport extends AbstractJasperSubReport<WsdlProjectPro> implements AllureSubReport {

        /**
         * This anonymous subclass resets the collector before the base beforeRun. Without that,
         * results from earlier runs would pile up with the new run's results.
         */
        private AllureReportCollector collector = new AllureReportCollector() {
            @Override
            public void beforeRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
                reset();
                super.beforeRun(projectRunner, runContext);
            }
        };

        ProjectAllureSubReport(WsdlProjectPro project) {
            super(project, ID, false);
            // Collection starts as soon as the sub-report exists, and it continues until release.
            project.addProjectRunListener(collector);
        }

        @Override
        public JRDataSource buildDataSource(WsdlProjectPro modelItem) {

            // JREmptyDataSource with no arguments yields a single record with no fields.
            return new JREmptyDataSource();
        }

        @Override
        public void release() {
            // The listener is removed before the collector is released, so no run callback reaches
            // a collector that has already been released.
            getModelItem().removeProjectRunListener(collector);
            collector.release();
            super.release();
        }

        @Override
        public AllureReportCollector getAllureCollector() {
            return collector;
        }
    }

    /**
     * Both the factory name and its description are looked up from this message bundle by key.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(ProjectAllureSubReportFactory.class);

    public ProjectAllureSubReportFactory() {
        super(messages.get("ProjectAllureSubReportFactory.Name"), messages.get("ProjectAllureSubReportFactory.Description"), ID, ReportTypeConfig.PROJECT);
    }


    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // This checks for WsdlProjectPro itself, because the sub-report needs its run listener
        // methods.
        if (modelItemReport.getModelItem() instanceof WsdlProjectPro) {
            return new ProjectAllureSubReport((WsdlProjectPro) modelItemReport.getModelItem());
        }
        return null;
    }


}
