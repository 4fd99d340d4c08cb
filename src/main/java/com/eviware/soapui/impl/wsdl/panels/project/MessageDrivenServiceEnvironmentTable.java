/*
 * Environment table for message-driven services: it gives the shared services table its help page
 * and the MESSAGE_DRIVEN service type, which the base class presumably uses to decide which
 * services it lists.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.environment.EndpointDataTableModel;

public class MessageDrivenServiceEnvironmentTable extends AbstractServicesEnvironmentTable {
   public MessageDrivenServiceEnvironmentTable(EndpointDataTableModel tableModel, WsdlProjectPro wsdlProjectPro, String environmentName) {
      super(tableModel, "/testing/environments/kafka.html", wsdlProjectPro, environmentName);
   }

   @Override
   public ServiceConfig.Type.Enum getServiceType() {
      return ServiceConfig.Type.MESSAGE_DRIVEN;
   }
}
