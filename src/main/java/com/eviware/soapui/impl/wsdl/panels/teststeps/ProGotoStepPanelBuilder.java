/*
 * Gives the goto step the desktop panel with the XPath selection button, leaving the rest of the
 * inherited builder unchanged.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProGotoStepPanelBuilder extends GotoStepPanelBuilder
{
   @Override
   public DesktopPanel buildDesktopPanel( WsdlGotoTestStep testStep )
   {
      return new ProGotoStepDesktopPanel( testStep );
   }
}
