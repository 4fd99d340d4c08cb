/*
 * Registers the debugging Groovy script panel as the desktop panel for Groovy script steps.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProGroovyScriptStepPanelBuilder extends EmptyPanelBuilder<WsdlGroovyScriptTestStep>
{
   @Override
   public DesktopPanel buildDesktopPanel( WsdlGroovyScriptTestStep testStep )
   {
      return new ProGroovyScriptStepDesktopPanel( testStep );
   }

   @Override
   public boolean hasDesktopPanel()
   {
      // Declares that a desktop panel exists, so buildDesktopPanel is used rather than the empty
      // default.
      return true;
   }
}
