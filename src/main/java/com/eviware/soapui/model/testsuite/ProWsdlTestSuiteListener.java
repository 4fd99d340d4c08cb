/*
 * Deletes the file that a composite project keeps on disk for a removed test case or security
 * test, and does nothing when a test case is added. Test case files are kept when the project is
 * not composite or the case is being reloaded. Security test removal goes straight to
 * CompositeProjects with neither check.
 */
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.impl.support.loadsave.CompositeProjects;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.security.SecurityTest;

import java.io.File;

public class ProWsdlTestSuiteListener extends TestSuiteListenerAdapter {

    public void testCaseAdded(TestCase testCase) {

    }

    @Override
    public void testCaseRemoved(TestCase testCase) {

        // The cast fails with ClassCastException for any project that is not a WsdlProjectPro.
        WsdlProjectPro project = (WsdlProjectPro) testCase.getTestSuite().getProject();
        if(!project.isComposite()){
            return;
        }

        WsdlTestCase wsdlTestCase = (WsdlTestCase) testCase;
        if (wsdlTestCase != null) {
            // A removal that comes from reloading leaves the case's file on disk.
            if(wsdlTestCase.getExternalAction() == AbstractWsdlModelItem.ExternalAction.Reloading) {
                return;
            }
        }

        File tcFile = CompositeProjects.getModelItemFile(testCase);

        // The existence check means a missing file is silently ignored.
        if (tcFile.exists()) {
            tcFile.delete();
        }
    }

    public void securityTestRemoved(SecurityTest securityTest) {
        CompositeProjects.deleteModelItemFile(securityTest);
    }

}
