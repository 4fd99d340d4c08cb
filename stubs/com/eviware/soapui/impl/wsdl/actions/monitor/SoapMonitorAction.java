package com.eviware.soapui.impl.wsdl.actions.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SoapMonitorAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "SoapMonitorAction";

    public SoapMonitorAction() {
        super(SOAPUI_ACTION_ID, "Launch HTTP Monitor", "Launches the HTTP monitor for this project");
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        DesktopPanel panel = createDesktopPanel(target, 8081, null, null, false, null);
        if (panel != null) {
            if (ApplicationEnvironment.getDesktop() != null) {
                ApplicationEnvironment.getDesktop().showDesktopPanel(panel);
            }
        }
    }

    /** The monitor panel is the host's; subclasses give it. */
    protected DesktopPanel createDesktopPanel(WsdlProject target, int listenPort, String incomingRequestWss,
                                              String incomingResponseWss, boolean setAsProxy, String ssl) {
        return null;
    }
}
