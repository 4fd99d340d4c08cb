/*
 * Environment table for gRPC services: it gives the shared services table its help page and the
 * G_RPC service type, which the base class presumably uses to decide which services it lists.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.environment.EndpointDataTableModel;

public class GrpcServicesEnvironmentTable extends AbstractServicesEnvironmentTable {
   public GrpcServicesEnvironmentTable(EndpointDataTableModel tableModel, WsdlProjectPro wsdlProjectPro, String environmentName) {
      super(tableModel, "/testing/environments/grpc.html", wsdlProjectPro, environmentName);
   }

   @Override
   public ServiceConfig.Type.Enum getServiceType() {
      return ServiceConfig.Type.G_RPC;
   }
}
