package com.welvitro.ready.history.view;

import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.history.TestStepHistoryMessageExchange;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.eviware.soapui.tools.history.TestRunDiffTool;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the transaction log
 * of a compare view. It shows a run step by step beside its baseline: each step's status, the
 * baseline step's status, and whether the step differs from the baseline's: its status, or its
 * response as the tree's diff tool finds.
 */
public class SelectableTestRunPanel extends JPanel {
    private final TestRunDiffTool diffTool = new TestRunDiffTool();
    private final JLabel title = new JLabel(" ");
    private final DefaultTableModel rows = new DefaultTableModel(
            new Object[]{"Test Case", "Test Step", "Status", "Time Taken", "Baseline Status", "Compared With Baseline"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    };
    private boolean transactionLogActive;

    public SelectableTestRunPanel() {
        super(new BorderLayout());
        add(title, BorderLayout.NORTH);
        add(new JScrollPane(new JTable(rows)), BorderLayout.CENTER);
    }

    public boolean isTransactionLogActive() {
        return transactionLogActive;
    }

    public void setTransactionLogActive(boolean transactionLogActive) {
        this.transactionLogActive = transactionLogActive;
    }

    public void clearTransactionLog() {
        title.setText(" ");
        rows.setRowCount(0);
    }

    /** The rows shown: test case, test step, status, time taken, baseline status, comparison. */
    public List<Object[]> getRows() {
        List<Object[]> result = new ArrayList<>();
        for (int row = 0; row < rows.getRowCount(); row++) {
            Object[] values = new Object[rows.getColumnCount()];
            for (int column = 0; column < values.length; column++) {
                values[column] = rows.getValueAt(row, column);
            }
            result.add(values);
        }
        return result;
    }

    public String getTitle() {
        return title.getText();
    }

    public void populateTransactionLogWith(ProjectRun run, ProjectRun baseline, boolean compareToBaseline, ModelItem modelItem) {
        if (showTitle(run, baseline, compareToBaseline, modelItem)) {
            List<ComparedTestStepResult> diffs = diffTool.produceDiff(run, compareToBaseline ? baseline : null);
            for (TestSuiteRun suiteRun : run.getTestSuiteRuns()) {
                TestSuiteRun baselineSuite = null;
                if (compareToBaseline && baseline != null) {
                    for (TestSuiteRun candidate : baseline.getTestSuiteRuns()) {
                        if (Objects.equals(candidate.getModelItemId(), suiteRun.getModelItemId())) {
                            baselineSuite = candidate;
                        }
                    }
                }
                addTestCaseRuns(suiteRun, baselineSuite, compareToBaseline && baseline != null, diffs);
            }
        }
    }

    public void populateTransactionLogWith(TestSuiteRun run, TestSuiteRun baseline, boolean compareToBaseline, ModelItem modelItem) {
        if (showTitle(run, baseline, compareToBaseline, modelItem)) {
            addTestCaseRuns(run, baseline, compareToBaseline && baseline != null,
                    diffTool.produceDiff(run, compareToBaseline ? baseline : null));
        }
    }

    public void populateTransactionLogWith(TestCaseRun run, TestCaseRun baseline, boolean compareToBaseline, ModelItem modelItem) {
        if (showTitle(run, baseline, compareToBaseline, modelItem)) {
            addTestCaseRun(run, compareToBaseline ? baseline : null, compareToBaseline && baseline != null,
                    diffTool.produceDiff(run, compareToBaseline ? baseline : null));
        }
    }

    private boolean showTitle(TestRun run, TestRun baseline, boolean compareToBaseline, ModelItem modelItem) {
        if (run == null) {
            title.setText((modelItem == null ? "" : modelItem.getName() + ": ") + "no run to show");
            return false;
        }
        String text = (modelItem == null ? "" : modelItem.getName() + ": ") + run.getRunName();
        if (compareToBaseline) {
            text += baseline == null ? " (no baseline)" : " compared with baseline " + baseline.getRunName();
        }
        title.setText(text);
        return true;
    }

    private void addTestCaseRuns(TestSuiteRun run, TestSuiteRun baseline, boolean compared, List<ComparedTestStepResult> diffs) {
        for (TestCaseRun caseRun : run.getTestCaseRuns()) {
            TestCaseRun baselineCase = null;
            if (baseline != null) {
                for (TestCaseRun candidate : baseline.getTestCaseRuns()) {
                    if (Objects.equals(candidate.getModelItemId(), caseRun.getModelItemId())) {
                        baselineCase = candidate;
                    }
                }
            }
            addTestCaseRun(caseRun, baselineCase, compared, diffs);
        }
    }

    private void addTestCaseRun(TestCaseRun run, TestCaseRun baseline, boolean compared, List<ComparedTestStepResult> diffs) {
        for (TestStepHistoryMessageExchange step : run.getTestStepRuns()) {
            String stepId = step.getModelItem() == null ? null : step.getModelItem().getId();
            TestStepHistoryMessageExchange baselineStep = null;
            if (baseline != null) {
                for (TestStepHistoryMessageExchange candidate : baseline.getTestStepRuns()) {
                    if (baselineStep == null && candidate.getModelItem() != null
                            && Objects.equals(candidate.getModelItem().getId(), stepId)) {
                        baselineStep = candidate;
                    }
                }
            }
            String comparison = "";
            if (compared) {
                comparison = baselineStep == null ? "Not in baseline"
                        : Objects.equals(step.getStatus(), baselineStep.getStatus()) ? "Same as baseline"
                        : "Status differs from baseline";
                for (ComparedTestStepResult diff : diffs) {
                    if (diff.getModelItem() != null && Objects.equals(diff.getModelItem().getId(), stepId)
                            && (diff.getParentIds().isEmpty() || diff.getParentIds().contains(run.getModelItemId()))) {
                        comparison = "Response differs from baseline";
                    }
                }
            }
            rows.addRow(new Object[]{run.getModelItemName(), step.getModelItem() == null ? "" : step.getModelItem().getName(),
                    step.getStatus(), step.getTimeTaken() + " ms", baselineStep == null ? "" : baselineStep.getStatus(),
                    comparison});
        }
    }
}
