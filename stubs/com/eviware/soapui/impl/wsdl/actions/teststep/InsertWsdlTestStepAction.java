package com.eviware.soapui.impl.wsdl.actions.teststep;

import java.util.Map;
import java.util.TreeMap;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.soapui.ui.dialogs.AddRestRequestTestStepDialog;
import com.welvitro.soapui.ui.dialogs.AddSoapRequestTestStepDialog;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class InsertWsdlTestStepAction extends AbstractSoapUIAction<WsdlTestStep> {
    public static final String SOAPUI_ACTION_ID = "InsertWsdlTestStepAction";
    private WsdlTestStepFactory factory;

    public InsertWsdlTestStepAction() {
        super(SOAPUI_ACTION_ID, "Insert Step", "Inserts a test step before this one");
    }

    public WsdlTestStepFactory getFactory() {
        return factory;
    }

    public void setFactory(WsdlTestStepFactory factory) {
        this.factory = factory;
    }

    /**
     * Inserts a step of the factory given as parameter before this one; from a menu, without a
     * factory, the user picks one of the registered step types.
     */
    @Override
    public void perform(WsdlTestStep testStep, Object param) {
        WsdlTestStepFactory chosen = param instanceof WsdlTestStepFactory ? (WsdlTestStepFactory) param : factory;
        if (chosen == null) {
            Map<String, WsdlTestStepFactory> factories = new TreeMap<>();
            for (WsdlTestStepFactory candidate : WsdlTestStepRegistry.getInstance().getFactories()) {
                if (candidate.canCreate()) {
                    factories.put(candidate.getTestStepName(), candidate);
                }
            }
            Object name = UISupport.prompt("Select the type of test step to insert", "Insert Step",
                    factories.keySet().toArray());
            chosen = name == null ? null : factories.get(name.toString());
        }
        if (chosen != null && chosen.canAddTestStepToTestCase(testStep.getTestCase())) {
            insertTestStep(testStep.getTestCase(), testStep, chosen);
        }
    }

    /**
     * Creates a step of the factory's type, named by the user, at this step's place; REST and SOAP
     * requests go to their Add Step dialogs, where the user picks the method or request.
     */
    protected void insertTestStep(WsdlTestCase testCase, WsdlTestStep testStep, WsdlTestStepFactory factory) {
        if ("restrequest".equals(factory.getType()) || "request".equals(factory.getType())) {
            int index = testCase.getIndexOfTestStep(testStep);
            UISupport.showDialog("restrequest".equals(factory.getType()) ? new AddRestRequestTestStepDialog(testCase, index)
                    : new AddSoapRequestTestStepDialog(testCase, index));
            return;
        }
        String name = ModelItemNamer.getUniqueName(factory.getTestStepName(), testCase);
        if (factory.promptForName()) {
            name = UISupport.prompt("Specify name for the new step", "Insert Step", name);
            while (name != null && !ModelItemNamer.isUnique(name.trim(), testCase.getTestStepList())) {
                name = UISupport.prompt("Specify a name no other step of the test case has", "Insert Step", name);
            }
            if (name == null || name.trim().isEmpty()) {
                return;
            }
        }
        TestStepConfig config = factory.createNewTestStep(testCase, name.trim());
        WsdlTestStep newStep = config == null ? null
                : testCase.insertTestStep(config, testCase.getIndexOfTestStep(testStep));
        if (newStep != null) {
            UISupport.selectAndShow(newStep);
        }
    }
}
