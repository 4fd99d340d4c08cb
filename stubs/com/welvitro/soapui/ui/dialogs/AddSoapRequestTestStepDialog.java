package com.welvitro.soapui.ui.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.soapui.ui.components.ApisTreePanel;

import javax.annotation.Nullable;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: adds SOAP request
 * test steps for the SOAP requests chosen.
 */
public class AddSoapRequestTestStepDialog extends AddRequestTestStepBaseDialog {

    public AddSoapRequestTestStepDialog(ModelItem testCase) {
        this(testCase, -1);
    }

    /** Puts the new steps at the index of the test case (-1 at its end). */
    public AddSoapRequestTestStepDialog(ModelItem testCase, int insertIndex) {
        super(testCase, "Add SOAP Request Test Step", insertIndex);
    }

    @Override
    protected ApisTreePanel buildApisTree() {
        return new ApisTreePanel(calledModelItem) {
            @Override
            protected String getTitle() {
                return "Choose Requests";
            }

            @Override
            protected boolean acceptsNode(ModelItem node) {
                for (ModelItem item = node; item != null; item = item.getParent()) {
                    if (item instanceof WsdlInterface) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            @Nullable
            protected ModelItem getModelItemToSelect() {
                return null;
            }

            @Override
            protected boolean searchByParent(ModelItem node) {
                return node instanceof WsdlRequest;
            }

            @Override
            protected void trackCreateRequestAnalytics() {
            }
        };
    }

    @Override
    protected boolean isTargetModelItem(ModelItem modelItem) {
        return modelItem instanceof WsdlRequest;
    }

    @Override
    protected TestStepConfig createTestStepConfig(ModelItem modelItem, String stepName) {
        return WsdlTestRequestStepFactory.createConfig((WsdlRequest) modelItem, stepName);
    }

    @Override
    protected String getNoItemSelectedErrorMessage() {
        return "Select at least one request.";
    }

    @Override
    protected String getDefaultTestStepName() {
        return "SOAP Request";
    }
}
