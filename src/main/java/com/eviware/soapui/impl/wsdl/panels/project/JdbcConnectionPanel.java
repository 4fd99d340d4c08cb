/*
 * Shows a project's database connections in the shared project resource panel, with links to the
 * data-driven testing help. The panel's configure toolbar action first cancels any cell edit in
 * progress in the resource table. It then hands off to the inherited toolbar builder, which lays
 * out the buttons.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.DataConnectionTableModel;
import com.eviware.soapui.impl.wsdl.panels.ExternalResourcePanel;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.support.UISupport;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.JLabel;

public class JdbcConnectionPanel extends ProjectResourcePanel<DatabaseConnection> {

   public JdbcConnectionPanel(WsdlProject modelItem, AbstractResourceContainer resourceContainer) {
      super(modelItem, resourceContainer,
              new DataConnectionTableModel());
   }

   @Override
   protected JLabel createLearnAboutLink() {
      return UISupport.createLabelLink("/testing/data-driven/concepts.html", "Learn about data-driven testing");
   }

   @Override
   protected Component buildToolbar() {
      // Runs when the configure action fires and cancels any cell edit still open in the resource
      // table, so the half-typed value is discarded and not left hanging in the table.
      Consumer<ActionEvent> actionPerformedConsumer = (ActionEvent actionEvent) -> {
         UISupport.cancelCellEditing(getResourceTable());
      };
      final ExternalResourcePanel<DatabaseConnection>.ConfigureResourceAction actionToPerform =
              new ExternalResourcePanel.ConfigureResourceAction(actionPerformedConsumer);
      return buildToolbar(actionToPerform);
   }

   @Override
   protected String getToolbarHelpLink() {
      return "/testing/data-driven/manager.html";
   }
}
