/*
 * Environment endpoint table for SOAP services: it gives the base table its SOAP help page path
 * and reports SOAP as the service type it handles.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.environment.EndpointDataTableModel;

/**
 * Class for service environments
 *
 */

public class SoapServicesEnvironmentTable extends AbstractServicesEnvironmentTable {

	public SoapServicesEnvironmentTable(EndpointDataTableModel dataModel, WsdlProjectPro project, String environment) {
		super(dataModel, "/testing/environments/soap.html", project, environment);
	}

	@Override
	public ServiceConfig.Type.Enum getServiceType() {
		return ServiceConfig.Type.SOAP;
	}
}
