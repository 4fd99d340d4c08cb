/*
 * Stands for "no environment" by presenting the project itself as an environment. Services are
 * derived on each call from the project's interfaces: every endpoint string of every interface of
 * the requested type becomes a new `EndpointServiceImpl`. Properties are the project's own
 * properties. Their values are read and written under the "Default environment" name. Mutators
 * that would add, rename or store state do nothing, and their getters return null. The id is null
 * and `isDefault` is true.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.RenameableTestProperty;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ProjectDefaultEnvironment implements ConfigurableEnvironment {
	/**
	 * The same text the combo-box listener checks for. `getName` returns a different string.
	 */
	public static final String NAME = "No Environment";
	private WsdlProjectPro project;

	public ProjectDefaultEnvironment(WsdlProjectPro project) {
		this.project = project;
	}

	@Override
	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {

	}

	@Override
	public void release() {

	}

	@Override
	public Service addNewService(String name, ServiceConfig.Type.Enum serviceType) {
		return null;
	}

	@Override
	public void removeService(Service service) {
		// For an endpoint-backed service, the endpoint is also removed from its interface before
		// `release` runs.
		if (service instanceof EndpointServiceImpl) {
			((EndpointServiceImpl) service).removeEndpoint();
		}
		service.release();
	}

	@Override
	public Service getService(String name, ServiceConfig.Type.Enum serviceType) {
		return null;
	}

	@Override
	public String getName() {
		return "Default environment";
	}

	@Override
	public void setName(String name) {

	}

	@Override
	public String getId() {
		return null;
	}

	public Property addNewProperty(String name, String value) {
		return null;
	}

	public void removeProperty(Property property) {

	}

	public void changePropertyName(String name, String value) {

	}

	public void moveProperty(String name, int idx) {

	}

	@Override
	public void setDashboardDbId(Long id) {

	}

	@Override
	public Long getDashboardDbId() {
		return null;
	}

	@Override
	public boolean isServiceTypePresent(ServiceConfig.Type.Enum serviceType) {
		// True as soon as one interface of that type exists, even when it has no endpoints.
		return project.getInterfaceList().stream()
				.filter(anInterface -> EnvironmentUtils.getInterfaceServiceType(anInterface) == serviceType).findAny()
				.isPresent();
	}

	@Override
	public int getServiceCount(ServiceConfig.Type.Enum type) {
		// Counts endpoints, not interfaces. For example, one REST interface with two endpoints and
		// another with one endpoint gives 3.
		return (int) getServicesByType(type).count();
	}

	public List<Service> getServices(ServiceConfig.Type.Enum type) {
		return getServicesByType(type).collect(Collectors.toList());
	}

	@Override
	public Service getServiceAt(ServiceConfig.Type.Enum type, int index) {
		// Builds the whole list and then picks one entry, so each call creates new wrapper
		// objects. Two calls with the same index return equal endpoints but distinct objects.
		return this.getServices(type).get(index);
	}

	private Stream<Service> getServicesByType(ServiceConfig.Type.Enum serviceType) {
		return project.getInterfaceList().stream()
				.filter(anInterface -> EnvironmentUtils.getInterfaceServiceType(anInterface) == serviceType)
				.flatMap(anInterface -> Arrays.stream(anInterface.getEndpoints())
						.map(endpointString -> new EndpointServiceImpl(anInterface, endpointString)));
	}

	@Override
	public int getPropertiesCount() {
		return project.getPropertyCount();
	}

	@Override
	public Property getPropertyAt(int index) {
		// The wrapper keeps only the property name, and its value is looked up again on each
		// access.
		return new ProjectDefaultEnvironment.ProjectProperty(project.getPropertyAt(index).getName());
	}

	@Override
	public Property getPropertyByName(String propertyName) {
		if (project.hasProperty(propertyName)) {
			return new ProjectDefaultEnvironment.ProjectProperty(project.getProperty(propertyName).getName());
		} else {
			return null;
		}
	}

	@Override
	public DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
		return null;
	}

	@Override
	public DefaultJmsServerContainer getJmsServerContainer() {
		return null;
	}

	@Override
	public boolean isDefault() {
		return true;
	}

	private class ProjectProperty implements Property {
		/**
		 * Holds only a name, and renaming changes only this copy. It is not tied to any
		 * environment.
		 */
		private String propertyName;

		public ProjectProperty(String propertyName) {
			this.propertyName = propertyName;
		}

		public void setEnvironment(Environment environment) {

		}

		public Environment getEnvironment() {
			return null;
		}

		@Override
		public String getName() {
			return propertyName;
		}

		@Override
		public void setName(String name) {
			this.propertyName = name;
		}

		@Override
		public String getValue() {
			// Any failure in the lookup yields an empty string. A failed write is silently
			// dropped.
			try {
				RenameableTestProperty property = project.getProperty(getName(), "Default environment");
				return property.getValue();
			} catch (Exception e) {
				return "";
			}
		}

		@Override
		public void setValue(String value) {
			try {
				RenameableTestProperty property = project.getProperty(getName(), "Default environment");
				property.setValue(value);
			} catch (Exception e) {
			}
		}

		@Override
		public void release() {

		}
	}
}
