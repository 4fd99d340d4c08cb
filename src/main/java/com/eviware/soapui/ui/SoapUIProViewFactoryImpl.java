/*
 * Guice-backed implementation of SoapUIProViewFactory in which every create method constructs a
 * new view. Each view's constructor is filled from injected fields, the static EventBus and the
 * caller's arguments. Most views receive this factory in turn, so nested views are built through
 * the same instance and share its repositories and checkers. Action and backup dependencies are
 * held as Guice Providers and resolved with get() inside the create call.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.actions.project.OpenProjectAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlClosedProjectTabPanel;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlProjectTestSuitesTabPanel;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.testsuite.ProWsdlTestSuiteDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.ModelItemReportProvider;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;
import com.welvitro.ready.actions.transactionlog.SetAsBaseLineAction;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.constants.ReadyApiName;
import com.welvitro.ready.core.utils.ReadyMetaDataProvider;
import com.welvitro.ready.db.DatabaseBackupAndRestore;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.db.repository.CoverageResultRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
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
import com.welvitro.ready.ui.actions.file.BackupTestHistoryAction;
import com.welvitro.ready.ui.actions.file.RestoreTestHistoryAction;
import com.welvitro.ready.ui.project.ProjectOverviewPanel;

import java.util.Set;

import javax.swing.JComponent;

public class SoapUIProViewFactoryImpl implements SoapUIProViewFactory {
    /**
     * These fields are set by Guice field injection, so an instance built with new outside the
     * injector would pass nulls into the views.
     */
    @Inject
    TestRunDiffTool diffTool;
    @Inject
    LatestRunsProvider runsProvider;
    @Inject
    SchemaVersionChecker versionChecker;
    @Inject
    TestRunHistoryEntryRepository testRunHistoryEntryRepository;
    @Inject
    ReadyMetaDataProvider metaData;
    @Inject
    SoapUIActionRegistry actionRegistry;
    @Inject
    CoverageResultRepository coverageResultRepository;
    @Inject
    ModelItemReportProvider modelItemReportProvider;
    /**
     * Held as a Provider, so get() is asked for an action each time a transaction log view is
     * created.
     */
    @Inject
    Provider<SetAsBaseLineAction> setAsBaseLineActionProvider;
    /**
     * A Guice-injected set of TestStepResultPanelProvider implementations, each of which decides
     * through canHandle which results it accepts.
     */
    @Inject
    Set<TestStepResultPanelProvider> testStepResultPanelProviders;
    /**
     * Qualified by the ReadyApiName binding annotation, and used only by the history-disabled
     * view.
     */
    @Inject
    @ReadyApiName
    String readyApiName;
    @Inject
    Provider<RestoreTestHistoryAction> restoreTestHistoryActionProvider;
    @Inject
    Provider<BackupTestHistoryAction> backupTestHistoryActionProvider;
    @Inject
    Provider<DatabaseBackupAndRestore> databaseBackupAndRestoreProvider;


    /**
     * The injector itself, handed only to ProjectOverviewPanel.
     */
    @Inject
    private Injector injector;

    @Override
    public ProjectOverviewPanel createProjectOverviewPanel(WsdlProjectPro project) {
        return new ProjectOverviewPanel(injector, project);
    }

    @Override
    public ProWsdlProjectTestSuitesTabPanel createTestSuitesTabPanel(WsdlProjectPro project) {
        // EventBus is taken from its static accessor rather than injected, and passing this gives
        // the panel the same factory for any views it builds.
        return new ProWsdlProjectTestSuitesTabPanel(project, EventBus.getEventBus(), diffTool, runsProvider, versionChecker,
                this, coverageResultRepository, modelItemReportProvider);
    }

    @Override
    public ProWsdlTestSuiteDesktopPanel createTestSuiteDesktopPanel(WsdlTestSuite testSuite) {
        return new ProWsdlTestSuiteDesktopPanel(testSuite, EventBus.getEventBus(), runsProvider, diffTool, versionChecker, this,
                modelItemReportProvider);
    }

    @Override
    public ProWsdlTestCaseDesktopPanel createTestCasePanel(WsdlTestCase testCase) {
        return new ProWsdlTestCaseDesktopPanel(testCase, EventBus.getEventBus(), runsProvider, diffTool, versionChecker, this,
                modelItemReportProvider);
    }

    @Override
    public ApisOverviewPanel createProjectPanel(WsdlProjectPro project) {
        // The APIs overview panel is built on the project's interfaces model item, not on the
        // project itself.
        return new ApisOverviewPanel(project.getInterfacesModelItem(), this);
    }

    @Override
    public TestRunHistoryView createTestRunHistoryView(WsdlProjectPro project) {
        // The run-history view gets the repository, metadata, runs provider and action registry
        // but not this factory.
        return new TestRunHistoryView(testRunHistoryEntryRepository, EventBus.getEventBus(), metaData, runsProvider, actionRegistry,
                project);
    }

    @Override
    public ProjectView createProjectView(WsdlProjectPro project, JComponent overview) {
        // ProjectView gets the caller's overview component together with this factory and the
        // schema checker.
        return new ProjectView(project, overview, this, versionChecker);
    }

    @Override
    public ApisOverview createApisOverview(WsdlProjectPro project) {
        return new ApisOverview(project, this);
    }

    @Override
    public ApiStatisticsTablePanel createApiStatisticsTablePanel(WsdlProject project) {
        // A fresh OpenProjectAction is created on every call, as in createClosedProjectTabPanel.
        return new ApiStatisticsTablePanel(project, runsProvider, new OpenProjectAction(), coverageResultRepository, this);
    }

    @Override
    public ClientTransactionLogView createClientTransactionLog(ModelItem rootModelItem, boolean shouldCompareToBaseLine) {
        // Asks the Provider for a SetAsBaseLineAction on every call, so each log view gets
        // whatever instance the binding yields.
        return new ClientTransactionLogView(rootModelItem, shouldCompareToBaseLine, EventBus.getEventBus(), setAsBaseLineActionProvider.get(), this);
    }

    @Override
    public ClientResultsView createClientResultsView(ModelItem testRunResultAware) {
        return new ClientResultsView(testRunResultAware, this);
    }

    @Override
    public TestRunViews createTestRunViews(ModelItem modelItem, SoapUIProViewFactory viewFactory) {
        // Passes on the viewFactory argument rather than this.
        return
                new TestRunViews(versionChecker, modelItem, viewFactory);
    }

    @Override
    public TestStepResultLogItem createTestStepResultLogItem(TestStepResult testStepResult) {
        // The log item receives the full injected provider set.
        return new TestStepResultLogItem(testStepResult, testStepResultPanelProviders);
    }

    @Override
    public CompareProjectRunView createSelectableProjectRunView(WsdlProject wsdlProject) {
        // The three compare views share one shape: the model item, the injected runsProvider and
        // this factory.
        return new CompareProjectRunView(wsdlProject, runsProvider, this);
    }

    @Override
    public CompareTestSuiteRunView createSelectableTestSuiteRunView(WsdlTestSuite wsdlTestSuite) {
        return new CompareTestSuiteRunView(wsdlTestSuite, runsProvider, this);
    }

    @Override
    public CompareTestCaseRunView createSelectableTestCaseRunView(WsdlTestCase wsdlTestCase) {
        return new CompareTestCaseRunView(wsdlTestCase, runsProvider, this);
    }

    @Override
    public TestRunHistoryDisabledView createTestRunHistoryDisabledView() {
        // Three providers are resolved here, and only when the disabled-history view is requested.
        return new TestRunHistoryDisabledView(readyApiName, restoreTestHistoryActionProvider.get(), backupTestHistoryActionProvider.get(), versionChecker, EventBus.getEventBus(),
                databaseBackupAndRestoreProvider.get());
    }

    @Override
    public ApisView createApisView(WsdlProjectPro wsdlProjectPro) {
        // Unlike most views, ApisView gets only the project and no factory.
        return new ApisView(wsdlProjectPro);
    }

    @Override
    public ProWsdlClosedProjectTabPanel createClosedProjectTabPanel(WsdlProject wsdlProject) {
        return new ProWsdlClosedProjectTabPanel(wsdlProject, new OpenProjectAction());
    }

    @Override
    public ApiTestCounter createApiTestCounter(Project project, LatestRunsProvider latestRunsProvider, LoadTestStatisticsProvider loadTestStatisticsProvider) {
        // Uses the caller's runs provider rather than the injected runsProvider field, alongside
        // the injected versionChecker.
        return new ApiTestCounter( project, latestRunsProvider, loadTestStatisticsProvider, versionChecker);
    }
}
