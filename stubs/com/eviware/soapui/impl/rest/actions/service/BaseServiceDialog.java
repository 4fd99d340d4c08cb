package com.eviware.soapui.impl.rest.actions.service;

import java.awt.Frame;
import java.util.List;
import com.eviware.soapui.impl.rest.AbstractRestService;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class BaseServiceDialog extends com.eviware.soapui.impl.actions.multi.MultiBaseDialog {
    protected final List<AbstractRestService> sourceItems;

    public BaseServiceDialog(Frame parent, String caption, List<AbstractRestService> sourceItems) {
        super(parent, caption);
        this.sourceItems = sourceItems;
    }

    public List<AbstractRestService> getSourceItems() {
        return sourceItems;
    }
}
