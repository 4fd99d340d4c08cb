/*
 * Environment endpoint table for REST services: it passes its REST help page path to the shared
 * base table and reports REST as its service type.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.environment.EndpointDataTableModel;

public class RestServicesEnvironmentTable extends AbstractServicesEnvironmentTable {

	public RestServicesEnvironmentTable(EndpointDataTableModel endpointDataTableModel, WsdlProjectPro project, String environment) {
		super(endpointDataTableModel, "/testing/environments/rest.html", project, environment);
	}

	@Override
	public ServiceConfig.Type.Enum getServiceType() {
		return ServiceConfig.Type.REST;
	}
}
