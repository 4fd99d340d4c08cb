/*
 * Shows a project's JMS servers in the shared project resource panel, backed by a JMS server table
 * model, with a learn-more link and a toolbar help link that go to the JMS configuration help.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.JmsServerTableModel;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.soapui.support.UISupport;

import javax.swing.JLabel;

public class JmsServerPanel extends ProjectResourcePanel<JmsServer> {
   public JmsServerPanel(WsdlProject modelItem, AbstractResourceContainer resourceContainer) {
      super(modelItem, resourceContainer, new JmsServerTableModel());
   }

   @Override
   protected JLabel createLearnAboutLink() {
      return UISupport.createLabelLink("/testing/jms/config.html", "Learn about JMS configuration");
   }

   @Override
   protected String getToolbarHelpLink() {
      // The fragment points the toolbar help at the dialog section of the same page as the
      // learn-more link.
      return "/testing/jms/config.html#dialog";
   }
}
