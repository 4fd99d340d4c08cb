/*
 * Swing table model whose rows are the assertion nodes that ProjectCoverage records for the
 * messages of a project's WSDL request test steps. setFilter picks either an operation or a result
 * container (suite, case or step) and calls update. update walks suite, case, step and message in
 * order, keeps rows that pass the filter, and fires a full data change. The constructor subscribes
 * to the project and to every existing suite, so structural edits trigger a rebuild; release
 * undoes these subscriptions and should be called when the model is discarded. Each row shows the
 * owning suite, case and step names, the assertion name and its coverage value.
 */
package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.tree.AssertionNode;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeMessage;
import com.eviware.soapui.impl.coverage.tree.MessageExchangeNodeInterface;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteListener;
import com.eviware.soapui.security.SecurityTest;

import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Listens to the project for added or removed suites and to each suite for case and step changes,
 * so the row list stays in step with the project structure.
 */
public class AssertionTableModel extends AbstractTableModel implements ProjectListener, TestSuiteListener {

    /**
     * Column indices used by both getColumnName and getValueAt; COVERAGE_COL is also exposed
     * through getCoverageColumn.
     */
    private final static int TEST_SUITE_COL = 0;
    private final static int TEST_CASE_COL = 1;
    private final static int TEST_STEP_COL = 2;
    private final static int ASSERTION_COL = 3;
    private final static int COVERAGE_COL = 4;
    private final static int NUM_COLUMNS = 5;

    private final ProjectCoverage projectCoverage; // allows getting coverage
    // data
    private ResultContainer testContainer; // we filter on this
    private Operation operation; // filter on operation
    /**
     * getValueAt reads rows with get(row), which on a LinkedList walks the list from one end.
     */
    private List<AssertionNode> assertions = new LinkedList<>(); // rows of the table

    public AssertionTableModel(ProjectCoverage projectCoverage) {
        this.projectCoverage = projectCoverage;

        // Listen for any newly added test step, as well as changed test steps
        Project project = projectCoverage.getModelItem();
        // Suites added later are subscribed in testSuiteAdded; only the suites present now are
        // handled here.
        project.addProjectListener(this);
        for (TestSuite testSuite : project.getTestSuiteList()) {
            testSuite.addTestSuiteListener(this);
        }
    }

    /**
     * Unsubscribes from the project and from the suites it holds now; a suite dropped earlier was
     * already unsubscribed in testSuiteRemoved.
     */
    public void release() {
        // Release listeners
        Project project = projectCoverage.getModelItem();
        project.removeProjectListener(this);
        for (TestSuite testSuite : project.getTestSuiteList()) {
            testSuite.removeTestSuiteListener(this);
        }
    }

    public Integer getCoverageColumn() {
        return COVERAGE_COL;
    }

    public void setFilter(Operation operation, ResultContainer testContainer) {
        // Normalises the container to the object the include checks compare against. A
        // TestStepResult becomes its TestStep, and a MessageExchange clears the container filter.
        // For example, two different results of step S both map to S, so the second call finds
        // nothing changed and skips the rebuild.
        Object resultOwner = testContainer;
        if (resultOwner instanceof TestStepResult) {
            resultOwner = ((TestStepResult) resultOwner).getTestStep();
        } else if (resultOwner instanceof MessageExchange) {
            resultOwner = null; // there can be multiple messages. Forget it.
        }
        // Reference comparison on both filters, so the table is rebuilt only when the operation or
        // the normalised owner object actually changes.
        if (resultOwner != this.testContainer || operation != this.operation) {
            this.operation = operation;
            this.testContainer = (ResultContainer) resultOwner;
            update();
        }
    }

    /**
     * Rebuilds every row from scratch. When both filters are null, includeTestSuite rejects every
     * suite and the table ends up empty.
     */
    public void update() {
        assertions.clear();
        // Walk the project's test suites and apply the filters
        Project project = projectCoverage.getModelItem();
        List<? extends TestSuite> testSuites = project.getTestSuiteList();
        for (TestSuite testSuite : testSuites) {
            // With an operation set, the suite, case and step checks all pass, and only
            // includeOperation narrows the rows.
            if (!includeTestSuite(testSuite)) {
                continue;
            }
            for (int testCaseIndex = 0; testCaseIndex < testSuite.getTestCaseCount(); testCaseIndex++) {
                TestCase testCase = testSuite.getTestCaseAt(testCaseIndex);
                if (!includeTestCase(testCase)) {
                    continue;
                }
                for (int testStepIndex = 0; testStepIndex < testCase.getTestStepCount(); testStepIndex++) {
                    final TestStep testStep = testCase.getTestStepAt(testStepIndex);

                    if (!includeTestStep(testStep)) {
                        continue;
                    }
                    // Only WSDL request steps have an operation and message exchange nodes, so
                    // other step types add no rows even when a step filter selects them.
                    if (!(testStep instanceof WsdlTestRequestStep)) {
                        continue;
                    }
                    final WsdlTestRequestStep testRequestStep = (WsdlTestRequestStep) testStep;

                    // A step without a test request is skipped before getOperation is called on
                    // it.
                    if (testRequestStep.getTestRequest() == null
                        || !includeOperation(testRequestStep.getTestRequest().getOperation())) {
                        continue;
                    }

                    List<MessageExchangeNodeInterface> MessageExchangeNode = projectCoverage
                            .getMessageExchangeNodes(testRequestStep);
                    for (MessageExchangeNodeInterface m : MessageExchangeNode) {
                        // getChildCount is used as the number of messages of the exchange node;
                        // all assertion nodes of every message are appended in order.
                        for (int msgNo = 0; msgNo < m.getChildCount(); msgNo++) {
                            MessageExchangeMessage message = m.getMessageAt(msgNo);
                            List<AssertionNode> assertionNodes = message.getTestAssertions();
                            assertions.addAll(assertionNodes);
                        }
                    }
                }
            }
        }
        // Fired after the list is fully rebuilt, so the table repaints all rows and row indices
        // held elsewhere may point to different assertions.
        fireTableDataChanged();
    }

    private boolean includeTestSuite(TestSuite ts) {
        // if we filter by operation, don't care about these
        if (operation != null) {
            return true;
        }
        // if by test suite, only include that suite
        if (testContainer instanceof TestSuite) {
            if (testContainer == ts) {
                return true;
            }
            return false;
        }
        // any other container is checked further down
        if (testContainer != null) {
            return true;
        }
        return false;
    }

    private boolean includeTestCase(TestCase tc) {
        // if we filter by operation, don't care about these
        if (operation != null) {
            return true;
        }
        // if by test case, only include that case
        if (testContainer instanceof TestCase) {
            if (testContainer == tc) {
                return true;
            }
            return false;
        }
        // any other container is checked elsewhere
        if (testContainer != null) {
            return true;
        }
        return false;
    }

    private boolean includeTestStep(TestStep ts) {
        // if we filter by operation, don't care about these
        if (operation != null) {
            return true;
        }
        // if it's a specific step, include that step
        if (testContainer instanceof TestStep) {
            if (testContainer == ts) {
                return true;
            }
            return false;
        }
        // any other container is checked elsewhere
        if (testContainer != null) {
            return true;
        }
        return false;
    }

    private boolean includeOperation(Operation op) {
        // no filter, include
        if (operation == null) {
            return true;
        }
        // filtered on operation, include if that one
        if (operation == op) {
            return true;
        }
        return false;
    }

    public AssertionNode getElementOnRow(int row) {
        // Rows at or past the end give null, for example row 5 with 5 rows.
        if (row >= assertions.size()) {
            return null;
        }
        return assertions.get(row);
    }

    /**
     * Compares by reference against the assertion of each row and returns -1 when no row matches.
     */
    public int getRowFor(TestAssertion assertion) {
        // Linear scan; when the same assertion appears in several rows, the first index is
        // returned.
        for (int i = 0; i < assertions.size(); i++) {
            if (assertions.get(i).getTestAssertion() == assertion) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the TestAssertion of the row, not its AssertionNode, and null for rows at or past
     * the end.
     */
    public ModelItem getModelItemOnRow(int row) {
        if (row >= assertions.size()) {
            return null;
        }
        return assertions.get(row).getTestAssertion();
    }

    @Override
    public int getColumnCount() {
        return NUM_COLUMNS;
    }

    @Override
    public int getRowCount() {
        return assertions.size();
    }

    @Override
    public String getColumnName(int col) {
        switch (col) {
            case TEST_SUITE_COL:
                return "Test Suite";
            case TEST_CASE_COL:
                return "Test Case";
            case TEST_STEP_COL:
                return "Test Step";
            case ASSERTION_COL:
                return "Assertion";
            case COVERAGE_COL:
                return "Coverage";
            default:
                // Unknown indices give a text label instead of an exception.
                return "Illegal column " + col;
        }
    }

    @Override
    public Object getValueAt(int row, int col) {
        AssertionNode node = assertions.get(row);
        if (node == null) {
            return null;
        }
        TestAssertion assertion = node.getTestAssertion();
        // Only assertions owned by test steps are shown
        ModelItem modelItem = assertion.getAssertable().getModelItem();
        if (!(modelItem instanceof TestStep)) {
            return null;
        }
        TestStep testStep = (TestStep) modelItem;
        switch (col) {
            case TEST_SUITE_COL:
                return testStep.getTestCase().getTestSuite().getName();
            case TEST_CASE_COL:
                return testStep.getTestCase().getName();
            case TEST_STEP_COL:
                return testStep.getName();
            case ASSERTION_COL:
                return assertion.getName();
            case COVERAGE_COL:
                // Returns the node's coverage object as it is, not a formatted string; the
                // renderer for COVERAGE_COL decides how it is shown.
                return node.getCoverage();
            default:
                return "Illegal column " + col;
        }
    }

    public void afterLoad(Project project) {
        // not used
    }

    public void beforeSave(Project project) {
        // not used
    }

    public void interfaceAdded(Interface iface) {
        // not used
    }

    public void interfaceRemoved(Interface iface) {
        // not used
    }

    public void interfaceUpdated(Interface iface) {
        // not used
    }

    public void mockServiceAdded(MockService mockService) {
        // not used
    }

    public void mockServiceRemoved(MockService mockService) {
        // not used
    }

    public void loadUITestAdded(LoadTestModelItem loadUiTest) {
        // not used
    }

    public void loadUITestRemoved(LoadTestModelItem loadUiTest) {
        // not used
    }

    public void testSuiteAdded(TestSuite testSuite) {
        // Subscribes before rebuilding so that later case and step changes in the new suite also
        // reach this model.
        testSuite.addTestSuiteListener(this);
        update();
    }

    public void testSuiteRemoved(TestSuite testSuite) {
        // Rebuilds first and then stops listening, since the suite needs no further events once it
        // is gone.
        update();
        testSuite.removeTestSuiteListener(this);
    }

    public void loadTestAdded(LoadTest loadTest) {
        // not used
    }

    public void loadTestRemoved(LoadTest loadTest) {
        // not used
    }

    public void securityTestAdded(SecurityTest securityTest) {
        // not used
    }

    public void securityTestRemoved(SecurityTest securityTest) {
        // not used
    }

    public void environmentAdded(Environment env) {
        // not used
    }

    public void environmentRemoved(Environment env, int index) {
        // not used
    }

    public void environmentSwitched(Environment environment) {
        // not used
    }

    public void environmentRenamed(Environment environment, String oldName, String newName) {
        // not used
    }

    public void environmentsReordered() {
        // not used
    }

    /**
     * Every case and step change rebuilds the whole list rather than patching the affected rows.
     */
    public void testCaseAdded(TestCase testCase) {
        update();
    }

    public void testCaseMoved(TestCase testCase, int index, int offset) {
        update();
    }

    public void testCaseRemoved(TestCase testCase) {
        update();
    }

    public void testStepAdded(TestStep testStep, int index) {
        update();
    }

    public void testStepMoved(TestStep testStep, int fromIndex, int offset) {
        update();
    }

    public void testStepRemoved(TestStep testStep, int index) {
        update();
    }

    /**
     * A suite move changes no row content here, so it triggers no rebuild even though the row
     * order follows suite order.
     */
    public void testSuiteMoved(TestSuite testSuite, int index, int offset) {
        // not used
    }
}
