package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.support.UISupport;
import java.util.List;
import com.eviware.soapui.impl.rest.AbstractRestService;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MoveRestServiceDialog extends CopyRestServiceDialog {

    public MoveRestServiceDialog(List<AbstractRestService> sourceItems) {
        super(UISupport.getMainFrame(), "Move", sourceItems);
    }
}
