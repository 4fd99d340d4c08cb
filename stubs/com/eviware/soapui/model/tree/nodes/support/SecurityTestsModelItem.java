package com.eviware.soapui.model.tree.nodes.support;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityTestsModelItem extends ProjectTopModelItem {
    public SecurityTestsModelItem(WsdlProject project) {
        super(project, "Security Tests", "/security_tests.png");
    }

    public List<? extends ModelItem> getChildren() {
        List<ModelItem> result = new ArrayList<>();
        for (WsdlTestSuite testSuite : getProject().getTestSuiteList()) {
            for (WsdlTestCase testCase : testSuite.getTestCaseList()) {
                result.addAll(testCase.getSecurityTestList());
            }
        }
        return result;
    }
}
