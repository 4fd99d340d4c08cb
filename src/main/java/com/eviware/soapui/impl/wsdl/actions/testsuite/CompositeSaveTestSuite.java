/*
 * Menu action for a test suite that, when performed, passes the suite to
 * CompositeProjects.saveTestSuite; it ignores the action parameter and has a fixed label and
 * description.
 */
package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class CompositeSaveTestSuite extends AbstractSoapUIAction<WsdlTestSuite> {

    public CompositeSaveTestSuite() {
        super("Save Test Suite", "Saves this Test Suite");
    }

    @Override
    public void perform(WsdlTestSuite testSuite, Object param) {
        CompositeProjects.saveTestSuite(testSuite);
    }

}
