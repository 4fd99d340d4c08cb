package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.action.support.DefaultActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The host's test case
 * menu begins with Add Step: it offers the registered step types and hands the chosen one to the
 * program's add-step dialog manager.
 */
public class WsdlTestCaseSoapUIActionGroup extends DefaultSoapUIActionGroup<WsdlTestCase> {
    private static final AbstractSoapUIAction<WsdlTestCase> ADD_STEP =
            new AbstractSoapUIAction<>("AddWsdlTestStepAction", "Add Step", "Adds a test step to this test case") {
                @Override
                public void perform(WsdlTestCase testCase, Object param) {
                    Map<String, WsdlTestStepFactory> factories = new TreeMap<>();
                    for (WsdlTestStepFactory factory : WsdlTestStepRegistry.getInstance().getFactories()) {
                        if (factory.canCreate()) {
                            factories.put(factory.getTestStepName(), factory);
                        }
                    }
                    Object name = UISupport.prompt("Select the type of test step to add", "Add Step",
                            factories.keySet().toArray());
                    WsdlTestStepFactory factory = name == null ? null : factories.get(name.toString());
                    if (factory != null && factory.canAddTestStepToTestCase(testCase)) {
                        ApplicationEnvironment.getAddTestStepDialogManager().createAddTestStepDialog(factory, testCase,
                                (ReadyApiActions) null);
                    }
                }
            };

    private boolean initialized;

    public WsdlTestCaseSoapUIActionGroup() {
        this("WsdlTestCaseActions", "WsdlTestCase Actions");
    }

    public WsdlTestCaseSoapUIActionGroup(String id, String name) {
        super(id, name);
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public SoapUIActionMappingList<WsdlTestCase> getActionMappings(WsdlTestCase target) {
        SoapUIActionMappingList<WsdlTestCase> result = new SoapUIActionMappingList<>(super.getActionMappings(target));
        result.add(0, new DefaultActionMapping<>(ADD_STEP));
        initialized = true;
        return result;
    }
}
