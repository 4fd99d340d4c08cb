/*
 * Backs a dynamic proxy that turns a plugin properties file into a plugin exposing one JMS
 * connector. invoke dispatches first on method name and then on return type, so the order of the
 * branches decides the answers. isActive and hasSameIdAs return boolean but are handled before the
 * fallback that answers false for every other boolean method. Collection- or List-returning
 * methods get an empty list. hashCode uses the proxy's identity, and anything left over is logged
 * and answered with null.
 */
package com.eviware.soapui.plugins;

import com.welvitro.ready.jms.JmsConnector;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmsPluginInvocationHandler implements InvocationHandler
{
	private static final Logger log = LoggerFactory.getLogger(JmsPluginInvocationHandler.class);
	private final Properties properties;
	private final JarClassLoader jarClassLoader;
	private List<PropertyBasedJmsConnector> jmsConnectors;
	private PluginInfo pluginInfo;

	JmsPluginInvocationHandler(Properties pluginProperties, JarClassLoader jarClassLoader)
	{
		properties = pluginProperties;
		this.jarClassLoader = jarClassLoader;
		// The plugin info is built once from the properties and returned for every getInfo call.
		pluginInfo = PluginLoader.buildPluginInfo( properties );
	}

	@Override
	public Object invoke( Object proxy, Method method, Object[] args ) throws Throwable
	{
		String methodName = method.getName();

		if( methodName.equals( "getJmsConnectors" ) )
		{
			// The connector list is created on first use and cached, so repeated calls return the
			// same list and the same single connector.
			if( jmsConnectors == null )
				jmsConnectors = Collections.singletonList( new PropertyBasedJmsConnector() );

			return jmsConnectors;
		}
		else if( methodName.equals( "getInfo" ) )
		{
			return pluginInfo;
		}
		else if( methodName.equals( "hasSameIdAs" ) )
		{
			Plugin otherPlugin = ( Plugin )args[0];
			// Plugins are compared by id only. The first argument is cast to Plugin, so any other
			// type throws ClassCastException.
			return pluginInfo.getId().equals( otherPlugin.getInfo().getId() );
		}
		else if( methodName.equals( "isActive" ) )
		{
			return true;
		}
		else if( method.getReturnType().equals( Collection.class ) || method.getReturnType().equals( List.class ))
		{
			return Collections.emptyList();
		}
		else if( method.getReturnType().equals(boolean.class) )
		{
			return false;
		}
		else if( methodName.equals( "hashCode" ) )
		{
			// The proxy's identity hash is consistent across calls for the same proxy instance.
			return System.identityHashCode( proxy );
		}
		else
		{
			log.debug("Method not handled by JmsPluginInvocationHandler: {}", method );
			return null;
		}
	}

	/**
	 * Each getter reads its property afresh from the plugin properties, so a missing key yields
	 * null. The class loader is the plugin's own jar loader.
	 */
	public class PropertyBasedJmsConnector implements JmsConnector
	{
		@Override
		public String getLabel()
		{
			return JmsPluginInvocationHandler.this.properties.getProperty( "connector.label" );
		}

		@Override
		public String getInitialContextClassName()
		{
			return JmsPluginInvocationHandler.this.properties.getProperty( "initial.context.class.name" );
		}

		@Override
		public String getProviderUrlTemplate()
		{
			return JmsPluginInvocationHandler.this.properties.getProperty( "provider.url.template" );
		}

		@Override
		public String getConnectionFactoryNameTemplate()
		{
			return JmsPluginInvocationHandler.this.properties.getProperty( "connection.factory.name.template" );
		}

		public String getDestinationNameTemplate()
		{
			return JmsPluginInvocationHandler.this.properties.getProperty( "destination.name.template" );
		}

		@Override
		public ClassLoader getClassLoader()
		{
			return JmsPluginInvocationHandler.this.jarClassLoader;
		}
	}
}
