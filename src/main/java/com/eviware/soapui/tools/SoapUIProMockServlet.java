/*
 * Makes the mock servlet run on a SoapUIProCore built from a new Guice injector and the given
 * settings file.
 */
package com.eviware.soapui.tools;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.SoapUIProCore;
import com.google.inject.Guice;

public class SoapUIProMockServlet extends SoapUIMockServlet {

	protected SoapUICore createSoapUICore(String settingsFile, String soapUISettingsPassword) {
		return new SoapUIProCore(Guice.createInjector(), true, settingsFile );
	}

}
