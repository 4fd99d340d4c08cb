package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CloneTestSuiteAction extends AbstractSoapUIAction<WsdlTestSuite> {
    public static final String SOAPUI_ACTION_ID = "CloneTestSuiteAction";

    public CloneTestSuiteAction() {
        super(SOAPUI_ACTION_ID, "Clone TestSuite", "Clones this TestSuite");
    }

    /**
     * Asks for the name of the copy and adds a copy of the suite, with new ids, after it in its
     * project; the copy is then selected.
     */
    @Override
    public void perform(WsdlTestSuite testSuite, Object param) {
        // Only the name is asked and the copy always stays in this project; SoapUI's action shows
        // a form that also picks the target project.
        String name = UISupport.prompt("Specify name of cloned TestSuite", "Clone TestSuite",
                "Copy of " + testSuite.getName());
        if (name == null) {
            return;
        }
        WsdlProject project = testSuite.getProject();
        WsdlTestSuite newTestSuite = project.importTestSuite(testSuite, name,
                project.getIndexOfTestSuite(testSuite) + 1, true, testSuite.getDescription());
        UISupport.select(newTestSuite);
    }

    /**
     * The interfaces the suite's steps need: those the target project lacks (matched by technical
     * id) are the missing ones; those it has are the target ones.
     */
    public static InterfaceData getRequiredInterfaces(WsdlTestSuite testSuite, WsdlProject targetProject) {
        Set<Interface> requiredInterfaces = new HashSet<>();
        for (TestCase testCase : testSuite.getTestCaseList()) {
            for (TestStep testStep : testCase.getTestStepList()) {
                if (testStep instanceof WsdlTestStep) {
                    requiredInterfaces.addAll(((WsdlTestStep) testStep).getRequiredInterfaces());
                }
            }
        }
        Set<Interface> missing = new HashSet<>(requiredInterfaces);
        Set<Interface> target = new HashSet<>();
        if (!requiredInterfaces.isEmpty() && targetProject.getInterfaceCount() > 0) {
            Map<String, Interface> byId = new HashMap<>();
            for (Interface iface : requiredInterfaces) {
                byId.put(iface.getTechnicalId(), iface);
            }
            for (Interface iface : targetProject.getInterfaceList()) {
                if (byId.containsKey(iface.getTechnicalId())) {
                    byId.remove(iface.getTechnicalId());
                    target.add(iface);
                }
            }
            missing.retainAll(byId.values());
        }
        return new InterfaceData(missing, target);
    }

    /** Interfaces a copy needs: those to import and those the target has. */
    public static class InterfaceData {
        private final Set<Interface> missingInterfaces;
        private final Set<Interface> targetInterfaces;

        public InterfaceData(Set<Interface> missingInterfaces, Set<Interface> targetInterfaces) {
            this.missingInterfaces = missingInterfaces;
            this.targetInterfaces = targetInterfaces;
        }

        public Set<Interface> getMissingInterfaces() {
            return missingInterfaces;
        }

        public Set<Interface> getTargetInterfaces() {
            return targetInterfaces;
        }
    }
}
