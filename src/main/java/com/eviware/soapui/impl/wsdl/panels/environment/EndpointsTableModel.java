/*
 * Lists the services of one type from a ProjectDefaultEnvironment, one row each, with the API
 * name, its endpoint string and an edit column. No cell is editable through the table, so changes
 * go through the shared edit cell's action.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.model.environment.ProjectDefaultEnvironment;
import com.eviware.soapui.model.environment.Service;

import java.util.List;

public class EndpointsTableModel extends EndpointDataTableModel {
   public static final int NAME_COLUMN_INDEX = 0;
   public static final int ENDPOINT_COLUMN_INDEX = 1;
   public static final int EDIT_COLUMN_INDEX = 2;
   protected final ProjectDefaultEnvironment environment;
   private final String[] columnNames = { "API Name", "Endpoint", "" };

   public EndpointsTableModel(ServiceConfig.Type.Enum serviceType, ProjectDefaultEnvironment environment) {
      super(serviceType);
      this.environment = environment;
   }

   @Override
   public int getColumnCount() {
      return columnNames.length;
   }

   @Override
   public String getColumnName( int column ) {
      return columnNames[column];
   }

   @Override
   public int getEditColumnIndex() {
      return EDIT_COLUMN_INDEX;
   }

   @Override
   public boolean isCellEditable(int rowIndex, int columnIndex) {
      return false;
   }

   @Override
   protected int getServiceCount() {
      // A null environment gives an empty table.
      return environment == null ? 0 : environment.getServiceCount( serviceType );
   }

   @Override
   public Object getValueAt( int rowIndex, int columnIndex ) {
      if(columnIndex == EDIT_COLUMN_INDEX) {
         // This is checked before the environment, so the edit column yields the shared cell even
         // when no environment is set.
         return editCell;
      }

      if(environment != null) {
         // The service list is fetched again on each call, so row indexes refer to its current
         // order.
         List<Service> services = environment.getServices( serviceType );
         switch(columnIndex) {
         case NAME_COLUMN_INDEX:
            return services.get( rowIndex ).getName();
         case ENDPOINT_COLUMN_INDEX:
            return services.get( rowIndex ).getEndpoint().getEndpointString();
         }
      }
      // Reached for a null environment or a column outside 0 to 2.
      return null;
   }
}
