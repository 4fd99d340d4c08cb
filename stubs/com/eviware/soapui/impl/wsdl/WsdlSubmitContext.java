package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The context of a request sent outside a test run: a map of properties around a model item.
 */
public class WsdlSubmitContext extends DefaultPropertyExpansionContext implements SubmitContext {
    public WsdlSubmitContext(ModelItem modelItem) {
        super(modelItem);
    }
}
