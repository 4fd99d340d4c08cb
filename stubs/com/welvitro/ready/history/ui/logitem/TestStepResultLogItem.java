package com.welvitro.ready.history.ui.logitem;

import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ui.TestStepResultPanelProvider;

import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one test step result
 * in a transaction log, with the panel providers that can show it.
 */
public class TestStepResultLogItem {
    private final TestStepResult testStepResult;
    private final Set<TestStepResultPanelProvider> panelProviders;

    public TestStepResultLogItem(TestStepResult testStepResult, Set<TestStepResultPanelProvider> panelProviders) {
        this.testStepResult = testStepResult;
        this.panelProviders = panelProviders;
    }

    public TestStepResult getTestStepResult() {
        return testStepResult;
    }

    public Set<TestStepResultPanelProvider> getPanelProviders() {
        return panelProviders;
    }
}
