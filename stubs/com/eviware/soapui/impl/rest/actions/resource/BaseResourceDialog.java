package com.eviware.soapui.impl.rest.actions.resource;

import java.awt.Frame;
import java.util.List;
import com.eviware.soapui.impl.rest.RestResource;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class BaseResourceDialog extends com.eviware.soapui.impl.actions.multi.MultiBaseDialog {
    protected final List<RestResource> sourceItems;

    public BaseResourceDialog(Frame parent, String caption, List<RestResource> sourceItems) {
        super(parent, caption);
        this.sourceItems = sourceItems;
    }

    public List<RestResource> getSourceItems() {
        return sourceItems;
    }
}
