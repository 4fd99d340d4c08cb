package com.eviware.soapui.impl.rest.actions.resource;

import com.eviware.soapui.impl.rest.actions.resource.multi.MultiRestDestinationPanel;
import javax.swing.JPanel;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import com.eviware.soapui.impl.rest.RestResource;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CopyResourceDialog extends BaseResourceDialog {
    protected final MultiRestDestinationPanel destinationHelper = new MultiRestDestinationPanel();

    public CopyResourceDialog(Frame parent, String caption, List<RestResource> sourceItems) {
        super(parent, caption, sourceItems);
    }

    @Override
    protected JPanel buildDestinationPanel() {
        return destinationHelper.createHelperDestinationPanel(new ArrayList<>(getSourceItems()));
    }
}
