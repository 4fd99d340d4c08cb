package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.reporting.ModelItemReportProvider;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.init.SchemaVersionChecker;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a test case: its steps, built by initialize(), with the run-history
 * services it was given.
 */
public class ProWsdlTestCaseDesktopPanel extends ModelItemDesktopPanel<WsdlTestCase> {
    private final ReadyApiEventBus eventBus;
    private final LatestRunsProvider runsProvider;
    private final TestRunDiffTool diffTool;
    private final SchemaVersionChecker versionChecker;
    private final SoapUIProViewFactory viewFactory;
    private final ModelItemReportProvider reportProvider;
    private final DefaultListModel<String> testSteps = new DefaultListModel<>();
    private boolean initialized;
    private TestRun shownTestRun;

    public ProWsdlTestCaseDesktopPanel(WsdlTestCase testCase, ReadyApiEventBus eventBus, LatestRunsProvider runsProvider,
                                       TestRunDiffTool diffTool, SchemaVersionChecker versionChecker,
                                       SoapUIProViewFactory viewFactory, ModelItemReportProvider reportProvider) {
        super(testCase);
        this.eventBus = eventBus;
        this.runsProvider = runsProvider;
        this.diffTool = diffTool;
        this.versionChecker = versionChecker;
        this.viewFactory = viewFactory;
        this.reportProvider = reportProvider;
    }

    /** Builds the panel's content once. */
    public void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        for (int i = 0; i < getModelItem().getTestStepCount(); i++) {
            WsdlTestStep testStep = getModelItem().getTestStepAt(i);
            testSteps.addElement(testStep.getLabel());
        }
        add(new JScrollPane(new JList<>(testSteps)), BorderLayout.CENTER);
    }

    public LatestRunsProvider getRunsProvider() {
        return runsProvider;
    }

    /** Keeps the run whose transaction log is to be shown for the given item. */
    public void showSingleTransactionLog(TestRun testRun, ModelItem modelItem) {
        shownTestRun = testRun;
    }

    public TestRun getShownTestRun() {
        return shownTestRun;
    }
}
