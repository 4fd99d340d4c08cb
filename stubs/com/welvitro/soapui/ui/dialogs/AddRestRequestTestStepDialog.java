package com.welvitro.soapui.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.welvitro.soapui.ui.components.ApisTreePanel;
import com.welvitro.soapui.ui.components.RestMethodAPITreePanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: adds REST request
 * test steps for the REST methods or requests chosen.
 */
public class AddRestRequestTestStepDialog extends AddRequestTestStepBaseDialog {

    public AddRestRequestTestStepDialog(ModelItem testCase) {
        this(testCase, -1);
    }

    /** Puts the new steps at the index of the test case (-1 at its end). */
    public AddRestRequestTestStepDialog(ModelItem testCase, int insertIndex) {
        super(testCase, "Add REST Request Test Step", insertIndex);
    }

    @Override
    protected ApisTreePanel buildApisTree() {
        return new RestMethodAPITreePanel(calledModelItem);
    }

    @Override
    protected boolean isTargetModelItem(ModelItem modelItem) {
        return modelItem instanceof RestMethod || modelItem instanceof RestRequest;
    }

    @Override
    protected TestStepConfig createTestStepConfig(ModelItem modelItem, String stepName) {
        return modelItem instanceof RestRequest request ? RestRequestStepFactory.createConfig(request, stepName)
                : RestRequestStepFactory.createConfig((RestMethod) modelItem, stepName);
    }

    @Override
    protected String getNoItemSelectedErrorMessage() {
        return "Select at least one method.";
    }

    @Override
    protected String getDefaultTestStepName() {
        return "REST Request";
    }
}
