/*
 * HTTP monitor action that builds a ProSoapMonitorDesktopPanel and keeps the most recent one, so
 * getDesktopPanel returns null until createDesktopPanel has run once.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.actions.monitor.SoapMonitorAction;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProSoapMonitorAction extends SoapMonitorAction
{
	/**
	 * Overwritten on every createDesktopPanel call, so only the last panel stays reachable.
	 */
	private ProSoapMonitorDesktopPanel desktopPanel;

	public ProSoapMonitorDesktopPanel getDesktopPanel()
	{
		return desktopPanel;
	}

	protected DesktopPanel createDesktopPanel( WsdlProject target, int listenPort, String incomingRequestWss,
														String incomingResponseWss, boolean setAsProxy, String ssl )
	{
		desktopPanel = new ProSoapMonitorDesktopPanel( target, listenPort, incomingRequestWss, incomingResponseWss, setAsProxy, ssl );
		return desktopPanel;
	}
}
