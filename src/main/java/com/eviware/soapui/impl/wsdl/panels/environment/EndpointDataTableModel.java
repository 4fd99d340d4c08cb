/*
 * Base table model for the endpoint rows of one service type, where subclasses supply the row
 * count and say which column is the edit column. That column reports EndpointEditCell as its
 * class. Every row returns the same editCell, whose edit runs the action given to
 * setEditServiceAction.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.actions.environment.EditServiceValuesAction;
import com.eviware.soapui.support.components.EditColumnRenderer;

import javax.swing.table.AbstractTableModel;

public abstract class EndpointDataTableModel extends AbstractTableModel {
   private EditServiceValuesAction editServiceAction;
   protected final ServiceConfig.Type.Enum serviceType;
   protected final EndpointEditCell editCell = new EndpointEditCell();

   public EndpointDataTableModel(ServiceConfig.Type.Enum serviceType) {
      this.serviceType = serviceType;
   }

   public void setEditServiceAction(EditServiceValuesAction editServiceAction) {
      this.editServiceAction = editServiceAction;
   }

   @Override
   public int getRowCount() {
      return getServiceCount();
   }

   protected abstract int getServiceCount();

   public abstract int getEditColumnIndex();

   @Override
   public Class<?> getColumnClass(int columnIndex) {
      if(columnIndex == getEditColumnIndex()) {
         return EndpointEditCell.class;
      }
      return String.class;
   }

   protected class EndpointEditCell implements EditColumnRenderer.EditColumn {
      @Override
      public void edit() {
         if (editServiceAction != null) {
            // Does nothing until an action has been set; the action is invoked with a null event.
            editServiceAction.actionPerformed(null);
         }
      }
   }
}
