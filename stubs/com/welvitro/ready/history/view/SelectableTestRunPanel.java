package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.model.ModelItem;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the transaction log
 * of a compare view, listing the runs it is asked to show with the baseline each is compared to.
 */
public class SelectableTestRunPanel extends JPanel {
    private final DefaultListModel<String> entries = new DefaultListModel<>();
    private boolean transactionLogActive;

    public SelectableTestRunPanel() {
        super(new BorderLayout());
        add(new JScrollPane(new JList<>(entries)), BorderLayout.CENTER);
    }

    public boolean isTransactionLogActive() {
        return transactionLogActive;
    }

    public void setTransactionLogActive(boolean transactionLogActive) {
        this.transactionLogActive = transactionLogActive;
    }

    public void clearTransactionLog() {
        entries.clear();
    }

    public void populateTransactionLogWith(ProjectRun run, ProjectRun baseline, boolean compareToBaseline, ModelItem modelItem) {
        add(run, baseline, compareToBaseline, modelItem);
    }

    public void populateTransactionLogWith(TestSuiteRun run, TestSuiteRun baseline, boolean compareToBaseline, ModelItem modelItem) {
        add(run, baseline, compareToBaseline, modelItem);
    }

    public void populateTransactionLogWith(TestCaseRun run, TestCaseRun baseline, boolean compareToBaseline, ModelItem modelItem) {
        add(run, baseline, compareToBaseline, modelItem);
    }

    private void add(TestRun run, TestRun baseline, boolean compareToBaseline, ModelItem modelItem) {
        if (run == null) {
            return;
        }
        String text = (modelItem == null ? "" : modelItem.getName() + ": ") + run;
        if (compareToBaseline && baseline != null) {
            text += " (baseline " + baseline + ")";
        }
        entries.addElement(text);
    }
}
