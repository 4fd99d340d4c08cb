/*
 * Environment panel for JMS servers, built like the JDBC panel. ExternalResourcePanel does the
 * work with a JmsServerTableModel over the given container, and this class adds only the
 * learn-about link and the toolbar help path.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.ExternalResourcePanel;
import com.eviware.soapui.impl.wsdl.panels.JmsServerTableModel;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.soapui.support.UISupport;

import javax.swing.JLabel;

/**
 * Declaration and basic implementation of the Environment View JMS Server Panel
 */

public class EnvironmentJmsServerPanel extends ExternalResourcePanel<JmsServer> {

   public EnvironmentJmsServerPanel( WsdlProject modelItem, AbstractResourceContainer<JmsServer> resourceContainer ) {
      super( modelItem, resourceContainer, new JmsServerTableModel() );
   }

   @Override
   protected JLabel createLearnAboutLink() {
      // Points at the JMS configuration page rather than the environment page used by the toolbar.
      return UISupport.createLabelExternalLink( "/testing/jms/config.html", "Learn about JMS configuration" );
   }

   @Override
   protected String getToolbarHelpLink() {
      return "/testing/environments/jms.html";
   }

}
