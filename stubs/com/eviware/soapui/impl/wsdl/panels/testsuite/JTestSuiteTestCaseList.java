package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The list of a suite's test cases on the suite panel: one row component per test case; a click
 * selects a row. Fires "selectedTestCase" and "displayedTestCaseCount" property changes.
 */
public class JTestSuiteTestCaseList extends JPanel {
    private final WsdlTestSuite testSuite;
    private final TestSuiteListenerAdapter testSuiteListener = new TestSuiteListenerAdapter() {
        @Override
        public void testCaseAdded(TestCase testCase) {
            updateTestCaseList();
        }

        @Override
        public void testCaseRemoved(TestCase testCase) {
            updateTestCaseList();
        }

        @Override
        public void testCaseMoved(TestCase testCase, int index, int offset) {
            updateTestCaseList();
        }
    };
    private WsdlTestCase selectedTestCase;

    public JTestSuiteTestCaseList(WsdlTestSuite testSuite) {
        this.testSuite = testSuite;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        testSuite.addTestSuiteListener(testSuiteListener);
        updateTestCaseList();
    }

    public WsdlTestSuite getTestSuite() {
        return testSuite;
    }

    public WsdlTestCase getSelectedTestCase() {
        return selectedTestCase;
    }

    public void setSelectedTestCase(WsdlTestCase testCase) {
        WsdlTestCase old = selectedTestCase;
        selectedTestCase = testCase;
        for (java.awt.Component component : getComponents()) {
            if (component instanceof TestCaseRow) {
                TestCaseRow row = (TestCaseRow) component;
                row.setOpaque(row.testCase == testCase);
                row.repaint();
            }
        }
        firePropertyChange("selectedTestCase", old, testCase);
    }

    /** Rebuilds the rows from the suite's current test cases that pass its tag filter. */
    public void updateTestCaseList() {
        int oldCount = getComponentCount();
        removeAll();
        for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
            if (testSuite.isTestCaseInFilter(testCase)) {
                add(new TestCaseRow(testCase));
            }
        }
        if (selectedTestCase != null && !testSuite.getTestCaseList().contains(selectedTestCase)) {
            setSelectedTestCase(null);
        }
        revalidate();
        repaint();
        firePropertyChange("displayedTestCaseCount", oldCount, getComponentCount());
    }

    public void updateTestSuitesUI() {
        revalidate();
        repaint();
    }

    /** Clears what the rows show of an earlier run. */
    public void reset() {
        repaint();
    }

    public void release() {
        testSuite.removeTestSuiteListener(testSuiteListener);
        removeAll();
    }

    private final class TestCaseRow extends JLabel {
        private final WsdlTestCase testCase;

        private TestCaseRow(WsdlTestCase testCase) {
            super(testCase.getName(), testCase.getIcon(), LEFT);
            this.testCase = testCase;
            setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
            setBackground(new Color(0xd0, 0xe0, 0xf8));
            setOpaque(testCase == selectedTestCase);
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    setSelectedTestCase(TestCaseRow.this.testCase);
                }
            });
        }
    }
}
