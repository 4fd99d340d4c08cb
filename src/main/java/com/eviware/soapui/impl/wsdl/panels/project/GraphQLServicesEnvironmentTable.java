/*
 * Environment table for GraphQL services: it gives the shared services table its help page and the
 * GRAPH_QL service type, which the base class presumably uses to decide which services it lists.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.environment.EndpointDataTableModel;

public class GraphQLServicesEnvironmentTable extends AbstractServicesEnvironmentTable {

   public GraphQLServicesEnvironmentTable(EndpointDataTableModel tableModel, WsdlProjectPro wsdlProjectPro, String environmentName) {
      super(tableModel, "/testing/environments/graphql.html", wsdlProjectPro, environmentName);
   }

   @Override
   public ServiceConfig.Type.Enum getServiceType() {
      return ServiceConfig.Type.GRAPH_QL;
   }
}
