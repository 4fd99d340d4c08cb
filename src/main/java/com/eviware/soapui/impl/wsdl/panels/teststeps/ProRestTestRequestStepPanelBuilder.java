/*
 * Builds the pro REST test step panel and opens its request and response editors on the views
 * chosen in the application settings.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.welvitro.ready.core.ApplicationEnvironment;

public class ProRestTestRequestStepPanelBuilder extends RestTestRequestPanelBuilder {

	@Override
	public RestTestRequestDesktopPanel buildDesktopPanel(RestTestRequestStep testStep) {
		ProRestTestRequestDesktopPanel desktopPanel = new ProRestTestRequestDesktopPanel(testStep);
		// "XML" is used when no default request editor view is configured.
		String view = ApplicationEnvironment.getSettings().getString(SoapUIProSettings.DEFAULT_REST_REQUEST_EDITOR,
				"XML");
		desktopPanel.getRequestEditor().selectView(view);
		// "Outline" is used when no default response editor view is configured.
		view = ApplicationEnvironment.getSettings().getString(SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, "Outline");
		desktopPanel.getResponseEditor().selectView(view);
		return desktopPanel;
	}
}
