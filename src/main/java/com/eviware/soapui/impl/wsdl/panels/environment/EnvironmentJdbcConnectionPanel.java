/*
 * Environment panel for database connections that hands the project, its connection container and
 * a DataConnectionTableModel to ExternalResourcePanel. It supplies only the two help links that
 * panel asks for.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.DataConnectionTableModel;
import com.eviware.soapui.impl.wsdl.panels.ExternalResourcePanel;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.support.UISupport;

import javax.swing.JLabel;

/**
 * Declaration and basic implementation of the JDBC Connection panel created for the Environment View
 */

public class EnvironmentJdbcConnectionPanel extends ExternalResourcePanel<DatabaseConnection> {

   public EnvironmentJdbcConnectionPanel( WsdlProject modelItem,
      AbstractResourceContainer<DatabaseConnection> resourceContainer ) {
      super( modelItem, resourceContainer, new DataConnectionTableModel() );
   }

   @Override
   protected JLabel createLearnAboutLink() {
      // Link to the data-driven testing concepts page, shown as the panel's learn-about label.
      return UISupport.createLabelExternalLink( "/testing/data-driven/concepts.html",
         "Learn about data-driven testing" );
   }

   @Override
   protected String getToolbarHelpLink() {
      // Help path for the panel's toolbar, separate from the learn-about link.
      return "/testing/environments/jdbc.html";
   }
}
