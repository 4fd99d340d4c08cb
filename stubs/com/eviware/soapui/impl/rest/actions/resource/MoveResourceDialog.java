package com.eviware.soapui.impl.rest.actions.resource;

import com.eviware.soapui.support.UISupport;
import java.util.List;
import com.eviware.soapui.impl.rest.RestResource;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MoveResourceDialog extends CopyResourceDialog {

    public MoveResourceDialog(List<RestResource> sourceItems) {
        super(UISupport.getMainFrame(), "Move", sourceItems);
    }
}
