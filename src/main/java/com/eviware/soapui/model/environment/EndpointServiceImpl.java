/*
 * Presents one endpoint string of an interface as a service with a single endpoint, so a project's
 * interface endpoints can be handled like environment services. The inner endpoint reads and
 * writes the outer object's `endpointString`, and changes are pushed to the interface. The
 * environment is always the project's default environment.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.Interface;

public class EndpointServiceImpl implements Service {
	private final Interface service;
	private final Endpoint endpoint;
	private String endpointString;

	public EndpointServiceImpl(Interface service, String endpointString) {
		this.endpoint = new ServiceEndpointImpl();
		this.service = service;
		this.endpointString = endpointString;
	}

	public void setEnvironment(Environment environment) {

	}

	@Override
	public Environment getEnvironment() {
		// Assumes the interface's project is a `WsdlProjectPro`.
		return ((WsdlProjectPro) service.getProject()).getDefaultEnvironment();
	}

	@Override
	public void setEndpoint(Endpoint newEndpoint) {

	}

	@Override
	public Endpoint getEndpoint() {
		return this.endpoint;
	}

	@Override
	public void release() {

	}

	@Override
	public String getName() {
		return service.getName();
	}

	@Override
	public ServiceConfig.Type.Enum getType() {
		return EnvironmentUtils.getInterfaceServiceType(service);
	}

	public void removeEndpoint() {
		// Removes the endpoint string as it stands now, which may differ from the one the object
		// was built with if `setEndpointString` ran in between.
		service.removeEndpoint(getEndpoint().getEndpointString());
	}

	private class ServiceEndpointImpl implements Endpoint {

		@Override
		public String getEndpointString() {
			return endpointString;
		}

		@Override
		public void setEndpointString(String newEndpointString) {
			// The interface must be told about the change while the old string is still stored,
			// because `changeEndpoint` needs the old value to find the endpoint.
			service.changeEndpoint(endpointString, newEndpointString);
			endpointString = newEndpointString;
		}

		public void setService(Service service) {

		}

		@Override
		public Service getService() {
			return EndpointServiceImpl.this;
		}

		@Override
		public EnvironmentEndpointConfig getConfig() {
			// Has no XML config. The address is held only as the outer object's string.
			return null;
		}
	}
}
