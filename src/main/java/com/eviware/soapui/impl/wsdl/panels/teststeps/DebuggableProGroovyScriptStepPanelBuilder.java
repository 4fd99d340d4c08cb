/*
 * Supplies the desktop panel for debuggable Groovy script steps: hasDesktopPanel reports that a
 * panel exists, and buildDesktopPanel creates a new debuggable panel for the given step.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.DebuggableWsdlGroovyScriptTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class DebuggableProGroovyScriptStepPanelBuilder extends EmptyPanelBuilder<DebuggableWsdlGroovyScriptTestStep> {
	@Override
	public DesktopPanel buildDesktopPanel(
			DebuggableWsdlGroovyScriptTestStep modelItem) {
		return new DebuggableProGroovyScriptStepDesktopPanel(modelItem);
	}

	@Override
	public boolean hasDesktopPanel() {
		return true;
	}
}
