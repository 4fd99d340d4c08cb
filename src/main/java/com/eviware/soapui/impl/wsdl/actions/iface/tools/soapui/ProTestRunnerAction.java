package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.reporting.GeneratableReport;
import com.eviware.soapui.reporting.ReportEngineRegistry;
import com.eviware.soapui.reporting.reports.project.WsdlProjectReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.testcase.WsdlTestCaseReport;
import com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport;
import com.eviware.soapui.reporting.support.ReportTemplate;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.impl.swing.JComboBoxFormField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProTestRunnerAction extends TestRunnerAction {

    protected final static Logger log = LoggerFactory.getLogger(ProTestRunnerAction.class);
    /**
     * Package-private and not final, so code in the same package can replace the lister before the
     * dialog is used.
     */
    ProTestRunnerAction.GeneratableReportLister reportLister = new ProTestRunnerAction.DefaultGeneratableReportLister();

    @Override
    protected void initEnvironment(final WsdlProject modelItem) {
        advForm.getComponent("Environment").addFormFieldListener(new XFormFieldListener() {
            @Override
            public void valueChanged(XFormField field, String newValue, String oldValue) {
                // The listener acts only for WsdlProjectPro projects; for any other project, a
                // change of environment does nothing.
                if (modelItem instanceof WsdlProjectPro) {
                    WsdlProjectPro project = (WsdlProjectPro) modelItem;

                    if (!"No Environment".equals(newValue)) {
                        // The environment is looked up by its shown name; if none matches, the
                        // fields keep their state.
                        EnvironmentImpl environment = (EnvironmentImpl) project.getEnvironmentByName(newValue);

                        if (environment != null) {
                            // Each field is cleared as well as disabled, so nothing typed earlier
                            // stays hidden in a disabled field.
                            advForm.getComponent("Endpoint").setValue("");
                            advForm.getComponent("Endpoint").setEnabled(false);

                            advForm.getComponent("Host:Port").setValue("");
                            advForm.getComponent("Host:Port").setEnabled(false);

                            advForm.getComponent("Username").setValue("");
                            advForm.getComponent("Username").setEnabled(false);

                            advForm.getComponent("Password").setValue("");
                            advForm.getComponent("Password").setEnabled(false);

                            advForm.getComponent("Domain").setValue("");
                            advForm.getComponent("Domain").setEnabled(false);

                            advForm.getComponent("WSS Password Type").setValue("");
                            advForm.getComponent("WSS Password Type").setEnabled(false);
                        }
                    } else {
                        // The fields are only enabled again; values cleared earlier are not
                        // restored.
                        advForm.getComponent("Endpoint").setEnabled(true);
                        advForm.getComponent("Host:Port").setEnabled(true);
                        advForm.getComponent("Username").setEnabled(true);
                        advForm.getComponent("Password").setEnabled(true);
                        advForm.getComponent("Domain").setEnabled(true);
                        advForm.getComponent("WSS Password Type").setEnabled(true);
                    }
                }
            }
        });

        if (modelItem instanceof WsdlProjectPro) {
            WsdlProjectPro project = (WsdlProjectPro) modelItem;

            // Duplicate names are dropped and the first-seen order is kept, e.g. Dev, QA, Dev
            // becomes No Environment, Dev, QA.
            List<String> environments = new ArrayList<String>();
            for (Environment environment : project.getEnvironmentList()) {
                if (!environments.contains(environment.getName())) {
                    environments.add(environment.getName());
                }
            }
            // It goes first so that it is the leading choice and matches the "No Environment"
            // check in the listener.
            environments.add(0, "No Environment");
            advForm.setOptions("Environment", environments.toArray());
            // The report list depends on the current test suite and test case choices in mainForm.
            reportForm.setOptions("Select Report Type", readReportTemplateNamesFrom(project));
            ((JComboBoxFormField) reportForm.getComponent("Select Report Type")).getComboBoxComponent().setEditable(true);
        }
    }

    /**
     * Report names are mapped through ReportTemplate.getNewReportName and keep the lister's order.
     */
    private String[] readReportTemplateNamesFrom(WsdlProjectPro project) {
        List<String> names = new ArrayList<>();
        for (GeneratableReport report : reportLister.getGeneratableReports(project)) {
            names.add(ReportTemplate.getNewReportName(report.getName()));
        }
        return names.toArray(new String[names.size()]);
    }

    @Override
    protected void refreshReportTypeList(WsdlProject project) {
        // Unlike initEnvironment, this casts without checking, so a plain WsdlProject throws
        // ClassCastException.
        reportForm.setOptions("Select Report Type", readReportTemplateNamesFrom((WsdlProjectPro) project));
    }


    @Override
    public void onClose(WsdlProject modelItem) {
        reportLister.release();
        super.onClose(modelItem);
    }

    interface GeneratableReportLister extends Releasable {
        List<GeneratableReport> getGeneratableReports(WsdlProjectPro project);
    }

    private class DefaultGeneratableReportLister implements ProTestRunnerAction.GeneratableReportLister {
        public static final String DUMMY_PROJECT_NAME = "Dummy";
        List<WsdlProjectPro> projects = new ArrayList<WsdlProjectPro>();
        List<WsdlTestSuitePro> testSuites = new ArrayList<WsdlTestSuitePro>();
        List<WsdlTestCasePro> testCases = new ArrayList<WsdlTestCasePro>();

        @Override
        public List<GeneratableReport> getGeneratableReports(WsdlProjectPro project) {

            // Scope choice: suite "<all>" and case "<all>" means a project report, a chosen suite
            // with case "<all>" means a suite report, and any chosen case means a case report.
            if (needsProjectReport()) {
                WsdlProjectPro dummyProject = new WsdlProjectPro();
                // Tracked right after creation so release can free it later.
                projects.add(dummyProject);
                dummyProject.setName(DUMMY_PROJECT_NAME);
                WsdlProjectReport dummyReport = new WsdlProjectReport(dummyProject);
                // The placeholder subreport has no data source but claims exportable data; the
                // report exists only for the registry lookup that follows.
                dummyReport.addSubReport(new AbstractExportableJasperSubReport<WsdlProjectPro>(dummyProject, DUMMY_PROJECT_NAME, false) {
                    @Override
                    public JRDataSource buildDataSource(WsdlProjectPro modelItem) {
                        return null;
                    }

                    @Override
                    public boolean hasExportableData() {
                        return true;
                    }
                });
                // Arrays.asList gives a fixed-size list backed by the registry's array.
                return Arrays.asList(ReportEngineRegistry.getAvailableReports(dummyReport));
            } else if (needsTestSuiteReport()) {
                WsdlTestSuitePro dummySuite = new WsdlTestSuitePro(project, TestSuiteConfig.Factory.newInstance());
                testSuites.add(dummySuite);
                WsdlTestSuiteReport dummyReport = new WsdlTestSuiteReport(dummySuite);
                dummyReport.addSubReport(new AbstractExportableJasperSubReport<WsdlTestSuitePro>(dummySuite, DUMMY_PROJECT_NAME, false) {
                    @Override
                    public JRDataSource buildDataSource(WsdlTestSuitePro modelItem) {
                        return null;
                    }

                    @Override
                    public boolean hasExportableData() {
                        return true;
                    }
                });
                return Arrays.asList(ReportEngineRegistry.getAvailableReports(dummyReport));
            } else if (needsTestCaseReport()) {
                // A test case needs a parent suite, so both are created and each goes into its own
                // list for release.
                WsdlTestSuitePro dummySuite = new WsdlTestSuitePro(project, TestSuiteConfig.Factory.newInstance());
                testSuites.add(dummySuite);
                WsdlTestCasePro dummyCase = new WsdlTestCasePro(dummySuite, TestCaseConfig.Factory.newInstance(), false);
                testCases.add(dummyCase);
                WsdlTestCaseReport dummyReport = new WsdlTestCaseReport(dummyCase);
                dummyReport.addSubReport(new AbstractExportableJasperSubReport<WsdlTestCasePro>(dummyCase, DUMMY_PROJECT_NAME, false) {
                    @Override
                    public JRDataSource buildDataSource(WsdlTestCasePro modelItem) {
                        return null;
                    }

                    @Override
                    public boolean hasExportableData() {
                        return true;
                    }
                });
                return Arrays.asList(ReportEngineRegistry.getAvailableReports(dummyReport));
            }
            return new ArrayList<GeneratableReport>();
        }

        private boolean needsProjectReport() {
            if (mainForm.getComponentValue(TESTSUITE).equals("<all>") && mainForm.getComponentValue(TESTCASE).equals("<all>"))
                return true;
            return false;
        }

        private boolean needsTestSuiteReport() {
            if (!mainForm.getComponentValue(TESTSUITE).equals("<all>") && mainForm.getComponentValue(TESTCASE).equals("<all>"))
                return true;
            return false;
        }

        private boolean needsTestCaseReport() {
            // The suite choice is not checked here, so a chosen case wins whatever suite is
            // selected.
            if (!mainForm.getComponentValue(TESTCASE).equals("<all>"))
                return true;
            return false;
        }

        @Override
        public void release() {
            // Cases go first, then suites, then projects, so children are released before their
            // parents; clearing the lists stops a later close from releasing them again.
            testCases.forEach(WsdlTestCase::release);
            testCases.clear();
            testSuites.forEach(WsdlTestSuite::release);
            testSuites.clear();
            projects.forEach(WsdlProjectPro::release);
            projects.clear();
        }
    }
}
