/*
 * Forwards each finished test step result to the desktop panel so that its messages are logged.
 * When the panel's step is in gRPC mode, the result is ignored here instead. release clears the
 * panel reference.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.TestStepResultListener;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class InternalTestStepRunListener implements TestStepResultListener, Releasable {
    private MultiConfigurationTestStepDesktopPanel multiConfigurationTestStepDesktopPanel;

    public InternalTestStepRunListener(MultiConfigurationTestStepDesktopPanel multiConfigurationTestStepDesktopPanel) {
        this.multiConfigurationTestStepDesktopPanel = multiConfigurationTestStepDesktopPanel;
    }

    @Override
    public void afterTestStepRun(TestStepResult testStepResult) {
        // The step's active type is read on each run, so switching types between runs changes
        // whether messages get logged.
        ProMultiConfigurationTestStep testStep = multiConfigurationTestStepDesktopPanel.getModelItem();

        if (testStep.getActiveStepType() == MultiConfigurationStepView.GRPC) {
            return;
        }

        multiConfigurationTestStepDesktopPanel.logMessagesFromResult(testStepResult);
    }

    @Override
    public void release() {
        if (multiConfigurationTestStepDesktopPanel != null) {
            multiConfigurationTestStepDesktopPanel = null;
        }
    }
}
