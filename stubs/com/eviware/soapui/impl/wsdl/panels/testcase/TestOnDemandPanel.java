package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.testondemand.DependencyValidator;
import com.eviware.soapui.testondemand.TestOnDemandCaller;

import javax.swing.JLabel;
import javax.swing.JPanel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The Test On Demand tab of a test case. The service can't be had here; the panel says whether
 * the validator finds the test case sendable.
 */
public class TestOnDemandPanel extends JPanel {
    protected final WsdlTestCase testCase;
    protected DependencyValidator validator;
    protected TestOnDemandCaller caller;

    public TestOnDemandPanel(WsdlTestCase testCase) {
        super(new BorderLayout());
        this.testCase = testCase;
        setValidator();
        setCaller();
        boolean valid = validator != null && validator.isValid(testCase);
        add(new JLabel(valid ? "This test case can be run on demand"
                : "Test On Demand is not available for this test case"), BorderLayout.NORTH);
    }

    protected void setValidator() {
        validator = new DependencyValidator();
    }

    protected void setCaller() {
        caller = new TestOnDemandCaller();
    }

    public WsdlTestCase getTestCase() {
        return testCase;
    }

    public void release() {
    }
}
