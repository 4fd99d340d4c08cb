package com.eviware.soapui.impl.rest.actions.request;

import java.awt.Frame;
import java.util.List;
import com.eviware.soapui.impl.rest.RestRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class BaseRequestDialog extends com.eviware.soapui.impl.actions.multi.MultiBaseDialog {
    protected final List<RestRequest> sourceItems;

    public BaseRequestDialog(Frame parent, String caption, List<RestRequest> sourceItems) {
        super(parent, caption);
        this.sourceItems = sourceItems;
    }

    public List<RestRequest> getSourceItems() {
        return sourceItems;
    }
}
