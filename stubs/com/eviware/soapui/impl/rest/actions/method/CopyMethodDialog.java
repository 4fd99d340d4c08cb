/*
 * Method-copy dialog whose destination panel receives a copy of the source list.
 */
package com.eviware.soapui.impl.rest.actions.method;

import com.eviware.soapui.impl.rest.actions.resource.multi.MultiRestDestinationPanel;
import javax.swing.JPanel;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import com.eviware.soapui.impl.rest.RestMethod;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CopyMethodDialog extends BaseMethodDialog {
    protected final MultiRestDestinationPanel destinationHelper = new MultiRestDestinationPanel();

    public CopyMethodDialog(Frame parent, String caption, List<RestMethod> sourceItems) {
        super(parent, caption, sourceItems);
    }

    @Override
    protected JPanel buildDestinationPanel() {
        return destinationHelper.createHelperDestinationPanel(new ArrayList<>(getSourceItems()));
    }
}
