package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.testsuite.TestRunner;

import javax.swing.JProgressBar;
import java.awt.Color;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The progress bar of a suite run: counts finished test cases and is coloured by the outcome.
 */
public class ProgressBarTestSuiteAdapterSuitePanel extends JProgressBar {
    private static final Color PASSED = new Color(0x4c, 0xaf, 0x50);
    private static final Color FAILED = new Color(0xe5, 0x39, 0x35);
    private final WsdlTestSuite testSuite;

    public ProgressBarTestSuiteAdapterSuitePanel(int min, int max, WsdlTestSuite testSuite) {
        super(min, max);
        this.testSuite = testSuite;
        setStringPainted(true);
        setString("");
    }

    public WsdlTestSuite getTestSuite() {
        return testSuite;
    }

    public void setPlainText(String text) {
        setString(text);
    }

    public void setPassedUI() {
        setForeground(PASSED);
    }

    public void setFinalStatus(TestRunner.Status status) {
        setForeground(status == TestRunner.Status.FAILED ? FAILED : PASSED);
        setString(status == null ? "" : status.name());
    }

    public void updateUIMode() {
        repaint();
    }
}
