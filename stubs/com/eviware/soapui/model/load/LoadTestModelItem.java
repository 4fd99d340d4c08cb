package com.eviware.soapui.model.load;

import com.eviware.soapui.config.LoadUITestConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LoadTestModelItem extends AbstractTestPropertyHolderWsdlModelItem<LoadUITestConfig> {
    private String soapUiObjectSourceId;

    public LoadTestModelItem(LoadUITestConfig config, ModelItem parent) {
        super(config, parent, "/loadui_test.png");
    }

    public TestPropertyHolder getPropertyHolderSupport() {
        return getPropertyHolder();
    }

    /** The id of the functional test this load test was made from, if any. */
    public String getSoapUiObjectSourceId() {
        return soapUiObjectSourceId;
    }

    public void setSoapUiObjectSourceId(String soapUiObjectSourceId) {
        this.soapUiObjectSourceId = soapUiObjectSourceId;
    }
}
