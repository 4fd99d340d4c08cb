/*
 * Panel builder typed for RestMockResponsePro that still builds the plain
 * RestMockResponseDesktopPanel. The type parameter narrows which responses it accepts but not the
 * panel shown.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.rest.panels.mock.RestMockResponseDesktopPanel;
import com.eviware.soapui.impl.rest.panels.mock.RestMockResponsePanelBuilder;
import com.eviware.soapui.ready.virt.rest.RestMockResponsePro;

public class ProRestMockResponsePanelBuilder extends RestMockResponsePanelBuilder<RestMockResponsePro> {

	@Override
	public RestMockResponseDesktopPanel buildDesktopPanel(RestMockResponsePro mockResponse) {
		return new RestMockResponseDesktopPanel(mockResponse);
	}

}
