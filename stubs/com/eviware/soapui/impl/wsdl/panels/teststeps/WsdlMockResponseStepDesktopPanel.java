package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.eviware.soapui.support.components.JXToolBar;
import javax.swing.JLabel;
import java.awt.BorderLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The desktop panel of a WsdlMockResponseTestStep.
 */
public class WsdlMockResponseStepDesktopPanel extends ModelItemDesktopPanel<WsdlMockResponseTestStep> {
    public WsdlMockResponseStepDesktopPanel(WsdlMockResponseTestStep modelItem) {
        super(modelItem);
        add(new JLabel(modelItem == null ? "" : modelItem.getName()), BorderLayout.NORTH);
        buildUI();
    }


    /** Builds the panel's content; the constructor calls it. */
    protected void buildUI() {
        add(buildQueryMatchToolbar(), BorderLayout.SOUTH);
    }

    protected JXToolBar buildQueryMatchToolbar() {
        return new JXToolBar();
    }
}
