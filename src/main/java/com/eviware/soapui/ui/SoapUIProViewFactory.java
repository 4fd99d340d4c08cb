/*
 * Factory contract for the project, test suite, test case, API and run-history views, so callers
 * can obtain panels without wiring their dependencies. Several methods need the concrete
 * WsdlProjectPro, while others accept the plainer WsdlProject, WsdlTestSuite, WsdlTestCase or
 * ModelItem. In SoapUIProViewFactoryImpl most created views also receive the factory itself for
 * building further views.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlClosedProjectTabPanel;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlProjectTestSuitesTabPanel;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuiteDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.welvitro.ready.history.ui.logitem.TestStepResultLogItem;
import com.welvitro.ready.history.view.ApisOverview;
import com.welvitro.ready.history.view.ApisView;
import com.welvitro.ready.history.view.ClientResultsView;
import com.welvitro.ready.history.view.ClientTransactionLogView;
import com.welvitro.ready.history.view.CompareProjectRunView;
import com.welvitro.ready.history.view.CompareTestCaseRunView;
import com.welvitro.ready.history.view.CompareTestSuiteRunView;
import com.welvitro.ready.history.view.ProjectView;
import com.welvitro.ready.history.view.TestRunHistoryDisabledView;
import com.welvitro.ready.history.view.TestRunHistoryView;
import com.welvitro.ready.history.view.TestRunViews;
import com.welvitro.ready.ui.project.ProjectOverviewPanel;

import javax.swing.JComponent;

public interface SoapUIProViewFactory {

    ProjectOverviewPanel createProjectOverviewPanel(WsdlProjectPro project);

    ProWsdlProjectTestSuitesTabPanel createTestSuitesTabPanel(WsdlProjectPro project);

    ProWsdlTestSuiteDesktopPanel createTestSuiteDesktopPanel(WsdlTestSuite testSuite);

    ProWsdlTestCaseDesktopPanel createTestCasePanel(WsdlTestCase testCase);

    ApisOverviewPanel createProjectPanel(WsdlProjectPro project);

    TestRunHistoryView createTestRunHistoryView(WsdlProjectPro project);

    /**
     * The overview component is supplied by the caller and handed to the project view as given.
     */
    ProjectView createProjectView(WsdlProjectPro project, JComponent overview);

    ApisOverview createApisOverview(WsdlProjectPro project);

    ApiStatisticsTablePanel createApiStatisticsTablePanel(WsdlProject project);

    /**
     * shouldCompareToBaseLine is handed unchanged to ClientTransactionLogView.
     */
    ClientTransactionLogView createClientTransactionLog(ModelItem rootModelItem, boolean shouldCompareToBaseLine);

    ClientResultsView createClientResultsView(ModelItem testRunResultAware);

    /**
     * The created TestRunViews gets the viewFactory argument, not the receiving factory, so
     * callers can substitute another implementation.
     */
    TestRunViews createTestRunViews(ModelItem modelItem , SoapUIProViewFactory viewFactory);

    /**
     * Builds the log entry for one test step result, and the implementation gives it every
     * injected TestStepResultPanelProvider.
     */
    TestStepResultLogItem createTestStepResultLogItem( TestStepResult testStepResult);

    CompareProjectRunView createSelectableProjectRunView(WsdlProject wsdlProject);

    CompareTestSuiteRunView createSelectableTestSuiteRunView(WsdlTestSuite wsdlTestSuite);

    CompareTestCaseRunView createSelectableTestCaseRunView(WsdlTestCase wsdlTestCase);

    TestRunHistoryDisabledView createTestRunHistoryDisabledView();

    ApisView createApisView(WsdlProjectPro wsdlProjectPro);

    ProWsdlClosedProjectTabPanel createClosedProjectTabPanel(WsdlProject wsdlProject);

    /**
     * Both providers come from the caller rather than from the factory's own dependencies.
     */
    ApiTestCounter createApiTestCounter(Project project, LatestRunsProvider latestRunsProvider, LoadTestStatisticsProvider loadTestStatisticsProvider);
}
