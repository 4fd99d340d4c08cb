package com.eviware.soapui.impl.wsdl.actions.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Asks for the port of the monitor's proxy (8081 offered; a port that isn't a number is refused and
 * asked for again) and opens the project's monitor on it.
 */
public class SoapMonitorAction extends AbstractSoapUIAction<WsdlProject> {
    public static final String SOAPUI_ACTION_ID = "SoapMonitorAction";

    public SoapMonitorAction() {
        super(SOAPUI_ACTION_ID, "Launch HTTP Monitor", "Launches the HTTP monitor for this project");
    }

    @Override
    public void perform(WsdlProject target, Object param) {
        String port = "8081";
        Integer listenPort = null;
        while (listenPort == null) {
            port = UISupport.prompt("Port of the monitor's HTTP proxy", "Launch HTTP Monitor", port);
            if (port == null) {
                return;
            }
            try {
                listenPort = Integer.parseInt(port.trim());
            } catch (NumberFormatException e) {
                UISupport.showErrorMessage("The port must be a number, not [" + port + "]");
            }
        }
        DesktopPanel panel = createDesktopPanel(target, listenPort, null, null, false, null);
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
