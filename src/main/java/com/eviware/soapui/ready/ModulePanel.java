/*
 * Releasable panel that reports which named components it has and shows, and exposes its desktop.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

public interface ModulePanel extends Releasable
{
	boolean hasComponent( String componentName );

	boolean isComponentVisible( String name );

	SoapUIDesktop getDesktop();
}
