package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.ui.SoapUIProViewFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the compare view of
 * a project, test suite or test case, with the panel that shows the selected runs. The baseline
 * is read from the runs provider; each time the view becomes active it shows the latest run against
 * the baseline.
 */
public abstract class AbstractCompareTestRunView extends JPanel implements Releasable {
    public final SelectableTestRunPanel selectableTestRunPanel = new SelectableTestRunPanel();
    protected final ModelItem modelItem;
    protected final LatestRunsProvider runsProvider;
    protected final SoapUIProViewFactory viewFactory;

    protected AbstractCompareTestRunView(ModelItem modelItem, LatestRunsProvider runsProvider, SoapUIProViewFactory viewFactory) {
        super(new BorderLayout());
        this.modelItem = modelItem;
        this.runsProvider = runsProvider;
        this.viewFactory = viewFactory;
        add(selectableTestRunPanel, BorderLayout.CENTER);
    }

    /** The baseline run of the model item, or null when it has none. */
    public abstract TestRun getCurrentBaseline();

    /** Shows the latest run of the model item against its baseline. */
    protected abstract void showLatestRun();

    public void setTransactionLogActive(boolean transactionLogActive) {
        boolean activated = transactionLogActive && !selectableTestRunPanel.isTransactionLogActive();
        selectableTestRunPanel.setTransactionLogActive(transactionLogActive);
        if (activated) {
            selectableTestRunPanel.clearTransactionLog();
            showLatestRun();
        }
    }

    @Override
    public void release() {
        selectableTestRunPanel.clearTransactionLog();
    }
}
