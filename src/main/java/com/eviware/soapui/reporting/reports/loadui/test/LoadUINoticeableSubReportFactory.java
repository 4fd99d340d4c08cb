/*
 * One factory class that serves four sub-reports: the top or bottom five test cases or test steps.
 * Two constructor flags select which one. Static helpers turn the flag pair into the id, name and
 * description passed to the base constructor; names and descriptions are read from the message
 * bundle. buildSubReport reads the same flags again to create an anonymous
 * LoadUIExecutionNotablesSubReport, whose getExecutionNotables picks the matching list from the
 * report data. The bundle keys tie "top" to minimum time taken and "bottom" to maximum time taken.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUINotableTestCaseData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.support.MessageSupport;

import java.util.List;

public class LoadUINoticeableSubReportFactory extends AbstractSubReportFactory {

    /**
     * Kept static because getReportName and getReportDescription run inside the super(...) call,
     * before any instance field can be used.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(LoadUINoticeableSubReportFactory.class);
    /**
     * Both flags are stored after super() so buildSubReport picks the same variant whose id, name
     * and description went to the base class.
     */
    private boolean testCase;
    private boolean top;

    public LoadUINoticeableSubReportFactory(boolean testCase, boolean top) {
        super(getReportName(testCase, top), getReportDescription(testCase, top), getReportId(testCase, top));
        this.testCase = testCase;
        this.top = top;
    }

    /**
     * Maps the flag pair to one of four ids. For example, testCase=true and top=false gives
     * "LoadUIBottomTestCases", and testCase=false and top=true gives "LoadUITopTestSteps".
     */
    private static String getReportId(boolean testCase, boolean top) {
        if (testCase) {
            if (top) {
                return "LoadUITopTestCases";
            } else {
                return "LoadUIBottomTestCases";
            }
        } else {
            if (top) {
                return "LoadUITopTestSteps";
            } else {
                return "LoadUIBottomTestSteps";
            }
        }
    }

    private static String getReportDescription(boolean testCase, boolean top) {
        if (testCase) {
            if (top) {
                return messages.get("contains.the.information.about.the.5.test.cases.having.the.minimum.time.taken");
            } else {
                return messages.get("contains.the.information.about.the.5.test.cases.having.the.maximum.time.taken");
            }
        } else {
            if (top) {
                return messages.get("contains.the.information.about.the.5.test.steps.having.the.minimum.time.taken");
            } else {
                return messages.get("contains.the.information.about.the.5.test.steps.having.the.maximum.time.taken");
            }
        }
    }

    /**
     * Uses the same branch layout as getReportId, so each name matches its id for the same flag
     * pair.
     */
    private static String getReportName(boolean testCase, boolean top) {
        if (testCase) {
            if (top) {
                return messages.get("top.5.test.cases");
            } else {
                return messages.get("bottom.5.test.cases");
            }
        } else {
            if (top) {
                return messages.get("top.5.test.steps");
            } else {
                return messages.get("bottom.5.test.steps");
            }
        }
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // Sub-reports are built only for a LoadUITestReport. Its model item is cast to
        // LoadUITestPro here, once for all four branches.
        if (modelItemReport instanceof LoadUITestReport) {
            LoadUITestPro loadUITest = (LoadUITestPro) modelItemReport.getModelItem();
            if (testCase) {
                if (top) {
                    // The id is computed again from the stored flags, so the sub-report carries
                    // the same id the factory registered.
                    return new LoadUIExecutionNotablesSubReport(loadUITest, getReportId(testCase, top)) {
                        @Override
                        protected List<LoadUINotableTestCaseData> getExecutionNotables(LoadUITestReportData testReportData) {
                            return testReportData.getTopTestCases();
                        }
                    };
                } else {
                    return new LoadUIExecutionNotablesSubReport(loadUITest, getReportId(testCase, top)) {
                        @Override
                        protected List<LoadUINotableTestCaseData> getExecutionNotables(LoadUITestReportData testReportData) {
                            return testReportData.getBottomTestCases();
                        }
                    };
                }
            } else {
                if (top) {
                    return new LoadUIExecutionNotablesSubReport(loadUITest, getReportId(testCase, top)) {
                        @Override
                        protected List<LoadUINotableTestCaseData> getExecutionNotables(LoadUITestReportData testReportData) {
                            // Test steps come back as LoadUINotableTestCaseData too, so one
                            // override signature serves all four variants.
                            return testReportData.getTopTestSteps();
                        }
                    };
                } else {
                    return new LoadUIExecutionNotablesSubReport(loadUITest, getReportId(testCase, top)) {
                        @Override
                        protected List<LoadUINotableTestCaseData> getExecutionNotables(LoadUITestReportData testReportData) {
                            return testReportData.getBottomTestSteps();
                        }
                    };
                }
            }
        }
        // Returned for any report that is not a LoadUITestReport.
        return null;
    }
}
