package com.eviware.soapui.impl.rest.actions.service;

import com.eviware.soapui.impl.rest.actions.resource.multi.MultiRestDestinationPanel;
import javax.swing.JPanel;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import com.eviware.soapui.impl.rest.AbstractRestService;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CopyRestServiceDialog extends BaseServiceDialog {
    protected final MultiRestDestinationPanel destinationHelper = new MultiRestDestinationPanel();

    public CopyRestServiceDialog(Frame parent, String caption, List<AbstractRestService> sourceItems) {
        super(parent, caption, sourceItems);
    }

    @Override
    protected JPanel buildDestinationPanel() {
        return destinationHelper.createHelperDestinationPanel(new ArrayList<>(getSourceItems()));
    }
}
