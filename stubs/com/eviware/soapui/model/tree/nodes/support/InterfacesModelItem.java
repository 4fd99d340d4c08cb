package com.eviware.soapui.model.tree.nodes.support;

import java.util.List;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class InterfacesModelItem extends ProjectTopModelItem {
    public InterfacesModelItem(WsdlProject project) {
        super(project, "APIs", "/apis.png");
    }

    public List<? extends ModelItem> getChildren() {
        return getProject().getInterfaceList();
    }
}
