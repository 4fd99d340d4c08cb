package com.eviware.soapui.model.tree.nodes.support;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MockServicesModelItem extends ProjectTopModelItem {
    public MockServicesModelItem(WsdlProject project) {
        super(project, "Virtual Services", "/virts.png");
    }

    public List<? extends ModelItem> getChildren() {
        return new ArrayList<>(getProject().getAllMockServices().values());
    }
}
