package com.eviware.soapui.impl.rest.actions.request;

import com.eviware.soapui.support.UISupport;
import java.util.List;
import com.eviware.soapui.impl.rest.RestRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MoveRequestDialog extends CopyRequestDialog {

    public MoveRequestDialog(List<RestRequest> sourceItems) {
        super(UISupport.getMainFrame(), "Move", sourceItems);
    }
}
