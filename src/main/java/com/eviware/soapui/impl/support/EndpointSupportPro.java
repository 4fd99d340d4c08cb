/*
 * Resolves and stores the endpoint of an API connection, choosing between the project's
 * environment configuration and the connection itself. Reading switches on the project's
 * environment mode. In that mode the endpoint comes from the Service that the active environment
 * holds for the interface name and request service type. Otherwise it comes from the step's own
 * configuration or the base class. Writing switches instead on whether the active environment is
 * an EnvironmentImpl. The static getRequestEndpoint overloads perform the service lookup for the
 * active or a named environment, and the combo box model below uses them as well.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;

public class EndpointSupportPro extends EndpointSupport
{
	@Override
	public String getEndpoint( ApiConnection apiConnection )
	{
		Operation operation = apiConnection.getOperation();
		// Without an operation there is no interface or project to consult, so environment
		// handling is skipped entirely.
		if( operation == null )
		{
			return getEndpointFromApiConnection( apiConnection );
		}
		WsdlProjectPro project = ( WsdlProjectPro )operation.getInterface().getProject();
		if( project.isEnvironmentMode() )
		{
			Endpoint endpoint = getRequestEndpoint( apiConnection );
			// In environment mode a missing service or endpoint config yields an empty string
			// rather than falling back to the connection's own endpoint.
			if( endpoint == null || endpoint.getConfig() == null )
			{
				return "";
			}
			return endpoint.getConfig().getStringValue();
		}
		else
		{
			return getEndpointFromApiConnection( apiConnection );
		}
	}

	private String getEndpointFromApiConnection( ApiConnection apiConnection )
	{
		// Multi-configuration steps keep their endpoint in their own config; every other
		// connection uses the inherited storage.
		if( apiConnection instanceof ProMultiConfigurationTestStep )
		{
			return ( ( ProMultiConfigurationTestStep )apiConnection ).getConfigEndpoint();
		}
		return super.getEndpoint( apiConnection );
	}

	@Override
	public void setEndpoint( ApiConnection apiConnection, String endpoint )
	{
		Operation operation = apiConnection.getOperation();
		if( operation == null )
		{
			setEndpointToApiConnection( apiConnection, endpoint );
		}
		else
		{
			WsdlProjectPro project = ( WsdlProjectPro )operation.getInterface().getProject();
			Environment env = project.getActiveEnvironment();
			// Writes go to the environment service whenever the active environment is an
			// EnvironmentImpl and the service type resolves, independent of isEnvironmentMode.
			if( env instanceof EnvironmentImpl )
			{
				String serviceName = operation.getInterface().getName();
				ServiceConfig.Type.Enum serviceType = EnvironmentImpl.getRequestServiceType( apiConnection );
				if( serviceType != null )
				{
					Service service = ( ( EnvironmentImpl )env ).getService( serviceName, serviceType );
					// A null service makes setEndpointToService do nothing, so the value is not
					// written to the connection either.
					setEndpointToService( service, endpoint );
				}
				else
				{
					setEndpointToApiConnection( apiConnection, endpoint );
				}
			}
			else
			{
				setEndpointToApiConnection( apiConnection, endpoint );
			}
		}
	}

	private void setEndpointToApiConnection( ApiConnection apiConnection, String endpoint )
	{
		if( apiConnection instanceof ProMultiConfigurationTestStep )
		{
			( ( ProMultiConfigurationTestStep )apiConnection ).setConfigEndpoint( endpoint );
		}
		else
		{
			super.setEndpoint( apiConnection, endpoint );
		}
	}

	private void setEndpointToService( Service service, String endpoint )
	{
		if( service != null )
		{
			// Only the service is null-checked; the string is written straight into its endpoint's
			// config.
			service.getEndpoint().getConfig().setStringValue( endpoint );
		}
	}

	private static Endpoint getEndpointFromService( Service service )
	{
		return service != null ? service.getEndpoint() : null;
	}

	/**
	 * Looks up the endpoint in the project's active environment; the request must have an
	 * operation, since it is dereferenced without a check.
	 */
	public static Endpoint getRequestEndpoint( ApiConnection request )
	{
		WsdlProjectPro project = ( WsdlProjectPro )request.getOperation().getInterface().getProject();
		return getRequestEndpoint( request, project.getActiveEnvironment() );
	}

	/**
	 * Returns null when the request has no operation, and throws when the project has no
	 * environment with the given name.
	 */
	public static Endpoint getRequestEndpoint( Request request, String environmentName ) throws Exception
	{
		Endpoint endpoint = null;
		Operation operation = request.getOperation();
		if( operation != null )
		{
			WsdlProjectPro project = ( ( WsdlProjectPro )request.getOperation().getInterface().getProject() );
			Environment environment = project.getEnvironmentByName( environmentName );
			if( environment == null )
			{
				throw new Exception( "Environment with name [" + environmentName + "] is missing in Project ["
						+ project.getName() + "]" );
			}
			endpoint = getRequestEndpoint( request, environment );
		}
		return endpoint;
	}

	private static Endpoint getRequestEndpoint( ApiConnection apiConnection, Environment environment )
	{
		if( environment instanceof EnvironmentImpl )
		{
			// Only HTTP requests and multi-configuration steps map to environment services; any
			// other connection, or a null service type, gives null.
			if( apiConnection instanceof AbstractHttpRequest || apiConnection instanceof MultiConfigurationTestStep )
			{
				String serviceName = apiConnection.getOperation().getInterface().getName();
				ServiceConfig.Type.Enum serviceType = EnvironmentImpl.getRequestServiceType( apiConnection );
				if( serviceType != null )
				{
					Service service = ( ( EnvironmentImpl )environment ).getService( serviceName, serviceType );
					return getEndpointFromService( service );
				}
			}
		}
		return null;
	}

}
