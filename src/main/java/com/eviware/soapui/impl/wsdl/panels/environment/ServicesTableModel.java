/*
 * Backs a table that lists the services of one service type in an environment, one row per
 * service, with columns for the API name, the endpoint string, the display name of the
 * authorization profile and an edit cell. Each cell is read from the service at that row and from
 * its endpoint's config. With no environment, getServiceCount reports zero and every cell is null.
 */
package com.eviware.soapui.impl.wsdl.panels.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.AuthRepository.BuiltInProfileHelper;
import com.eviware.soapui.model.environment.EndpointImpl;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.ServiceImpl;

import javax.annotation.CheckForNull;

public class ServicesTableModel extends EndpointDataTableModel
{
   /**
    * These indexes must match the positions of the titles in columnNames, because getValueAt
    * switches on them.
    */
   public static final int NAME_COLUMN_INDEX = 0;
   public static final int ENDPOINT_COLUMN_INDEX = 1;
   public static final int AUTH_PROFILE_COLUMN_INDEX = 2;
   public static final int EDIT_COLUMN_INDEX = 3;

   /**
    * The last title is empty so the edit column shows no header text.
    */
   private String[] columnNames = {
           "API Name",
           "Endpoint",
           "Authorization Profile",
           ""   //empty for "Edit" column
   };

   @CheckForNull protected EnvironmentImpl environment;

   public ServicesTableModel( ServiceConfig.Type.Enum serviceType, EnvironmentImpl environment )
   {
      super( serviceType );
      this.environment = environment;
   }

   @Override
   public int getColumnCount()
   {
      return columnNames.length;
   }

   @Override
   public String getColumnName( int column ) {
      return columnNames[ column ];
   }

   @Override
   public int getEditColumnIndex()
   {
      return EDIT_COLUMN_INDEX;
   }

   @Override
   public Object getValueAt( int rowIndex, int columnIndex ) {
      if( environment == null ) {
         return null;
      }

      ServiceImpl service = getServiceForRow(rowIndex);
      EndpointImpl endpoint = (EndpointImpl)service.getEndpoint();
      // When a service has no endpoint or no endpoint config, every column of its row is null, the
      // name included.
      if( endpoint == null || endpoint.getConfig() == null )
         return null;

      switch( columnIndex ) {
         case NAME_COLUMN_INDEX:
            return service.getName();
         case ENDPOINT_COLUMN_INDEX:
            return endpoint.getConfig().getStringValue();
         case AUTH_PROFILE_COLUMN_INDEX:
            // The stored profile name is turned into a display name by BuiltInProfileHelper rather
            // than shown as stored.
            return BuiltInProfileHelper.getBuiltInProfileDisplayName( endpoint.getConfig().getAuthProfile() );
         case EDIT_COLUMN_INDEX:
            return editCell;
      }

      // Any column index outside 0 to 3 yields null.
      return null;
   }

   @Override
   protected int getServiceCount()
   {
      // A null environment counts as zero services instead of failing.
      return (environment == null ? 0 : environment.getServiceCount(serviceType));
   }

   /**
    * There is no null check here, so callers need a non-null environment; the row index goes to
    * the environment unchecked.
    */
   public ServiceImpl getServiceForRow(int rowIndex) {
      return (ServiceImpl)environment.getServiceAt(serviceType, rowIndex );
   }


}
