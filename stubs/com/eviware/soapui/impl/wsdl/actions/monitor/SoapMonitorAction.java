package com.eviware.soapui.impl.wsdl.actions.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Asks for the port of the monitor's proxy (8081 offered) and opens the project's monitor on it.
 */
public class SoapMonitorAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "SoapMonitorAction";

    public SoapMonitorAction() {
        super(SOAPUI_ACTION_ID, "Launch HTTP Monitor", "Launches the HTTP monitor for this project");
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        String port = UISupport.prompt("Port of the monitor's HTTP proxy", "Launch HTTP Monitor", "8081");
        if (port == null) {
            return;
        }
        DesktopPanel panel = createDesktopPanel(target, Integer.parseInt(port.trim()), null, null, false, null);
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
