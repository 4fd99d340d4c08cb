package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.ui.SoapUIProViewFactory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the compare view of
 * a project.
 */
public class CompareProjectRunView extends AbstractCompareTestRunView {
    private final WsdlProject target;

    public CompareProjectRunView(WsdlProject target, LatestRunsProvider runsProvider, SoapUIProViewFactory viewFactory) {
        super(target, runsProvider, viewFactory);
        this.target = target;
    }

    @Override
    public TestRun getCurrentBaseline() {
        return runsProvider.getBaselineRun(target);
    }

    @Override
    protected void showLatestRun() {
        selectableTestRunPanel.populateTransactionLogWith(runsProvider.getLatestRun(target), runsProvider.getBaselineRun(target),
                true, target);
    }
}
