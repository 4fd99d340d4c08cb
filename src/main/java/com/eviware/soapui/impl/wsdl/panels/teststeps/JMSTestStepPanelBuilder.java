/*
 * Picks the panels shown for a JMS test step from the kind of request step it wraps. A WSDL
 * request step gets the WSDL request overview and the JMS WSDL desktop panel. A REST request step
 * gets the REST request overview and the JMS REST desktop panel. Both build methods read the
 * wrapped step fresh on each call and return null for any other step type, even though both
 * has-methods always report a panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.ui.desktop.DesktopPanel;

import javax.swing.JPanel;

public class JMSTestStepPanelBuilder extends EmptyPanelBuilder<JMSTestStep>
{
   @Override
   public JPanel buildOverviewPanel( JMSTestStep modelItem )
   {
      // The JMS step holds an inner request step; the overview is the one its request-step builder
      // would give for that inner step.
      WsdlTestStep requestStep = modelItem.getRequestStep();

      if( requestStep instanceof WsdlTestRequestStep )
      {
         WsdlTestRequestPanelBuilder panelBuilder = new ProWsdlTestRequestStepPanelBuilder();
         return panelBuilder.buildOverviewPanel( ( WsdlTestRequestStep )requestStep );
      }
      else if( requestStep instanceof RestTestRequestStep )
      {
         RestTestRequestPanelBuilder panelBuilder = new ProRestTestRequestStepPanelBuilder();
         return panelBuilder.buildOverviewPanel( ( ( RestTestRequestStep )requestStep ) );
      }
      // Reached for a null or unrecognised inner step; callers get no overview panel despite
      // hasOverviewPanel returning true.
      return null;
   }

   @Override
   public boolean hasOverviewPanel()
   {
      return true;
   }

   @Override
   public boolean hasDesktopPanel()
   {
      return true;
   }

   @Override
   public DesktopPanel buildDesktopPanel( JMSTestStep jmsTestStep )
   {
      WsdlTestStep requestStep = jmsTestStep.getRequestStep();

      if( requestStep instanceof WsdlTestRequestStep )
      {
         WsdlTestRequestStep wsdlRequestStep = ( WsdlTestRequestStep )requestStep;
         return new JMSTestStepWsdlDesktopPanel( jmsTestStep, wsdlRequestStep );
      }
      else if( requestStep instanceof RestTestRequestStep )
      {
         RestTestRequestStep restRequestStep = ( RestTestRequestStep )requestStep;
         return new JMSTestStepRestDesktopPanel( jmsTestStep, restRequestStep );
      }

      // Same fallback as the overview: no desktop panel unless the inner step is a WSDL or REST
      // request step.
      return null;
   }
}
