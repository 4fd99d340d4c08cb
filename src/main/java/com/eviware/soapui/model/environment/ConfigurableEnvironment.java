/*
 * Extends the environment contract with typed, indexed read access. Services are counted and
 * fetched per service type, with an index that counts only within that type. Properties are
 * fetched by position or by name. The environment also exposes its database connection container
 * and its JMS server container.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultJmsServerContainer;

public interface ConfigurableEnvironment extends Environment {
	boolean isServiceTypePresent(ServiceConfig.Type.Enum type);

	int getServiceCount(ServiceConfig.Type.Enum type);

	Service getServiceAt(ServiceConfig.Type.Enum type, int index);

	int getPropertiesCount();

	Property getPropertyAt(int index);

	Property getPropertyByName(String name);

	DefaultDatabaseConnectionContainer getDatabaseConnectionContainer();

	DefaultJmsServerContainer getJmsServerContainer();
}
