/*
 * Creates the HTTP test request panel with the drop-enabled tables, then opens its request and
 * response editors on the views named in the application settings. When no setting is stored, the
 * request editor falls back to "XML" and the response editor to "Outline".
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStep;
import com.welvitro.ready.core.ApplicationEnvironment;

public class ProHttpTestRequestStepPanelBuilder extends HttpTestRequestPanelBuilder
{
	@Override
	public HttpTestRequestDesktopPanel buildDesktopPanel(HttpTestRequestStep testStep)
	{
		HttpTestRequestDesktopPanel desktopPanel = new ProHttpTestRequestDesktopPanel( testStep );

		String view = ApplicationEnvironment.getSettings().getString( SoapUIProSettings.DEFAULT_REQUEST_EDITOR, "XML" );
		desktopPanel.getRequestEditor().selectView( view );

		view = ApplicationEnvironment.getSettings().getString( SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, "Outline" );
		desktopPanel.getResponseEditor().selectView( view );
		return desktopPanel;
	}
}
