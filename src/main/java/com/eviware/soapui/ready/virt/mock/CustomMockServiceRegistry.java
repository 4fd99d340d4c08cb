/*
 * Keeps a static table from mock-service type keys to providers. It finds the provider for a
 * service config by reading that config's virtual property named mockServiceType and looking the
 * value up in the table.
 */
package com.eviware.soapui.ready.virt.mock;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;

import java.util.HashMap;
import java.util.Map;

public class CustomMockServiceRegistry
{

	private static final Map<String, CustomMockServiceProvider> entries = new HashMap<>();
	public static final String MOCK_SERVICE_TYPE = "mockServiceType";

	/**
	 * Returns null when the config has no mockServiceType property, or when no provider was
	 * registered under its value.
	 */
	public static synchronized CustomMockServiceProvider getProviderFor( CustomMockServiceConfig config )
	{
		return entries.get( getVirtProperty( config, MOCK_SERVICE_TYPE ) );
	}

	public static void addProvider( String key, CustomMockServiceProvider provider )
	{
		// Registering a second provider under an existing key replaces the first.
		entries.put( key, provider );
	}

	private static String getVirtProperty( CustomMockServiceConfig config, String propertyKey ) {
		PropertiesTypeConfig virtPropertiesTypeConfig = config.getVirtProperties();
		// Linear scan over the virtual properties. The first property whose name matches exactly
		// wins, and any later property with the same name is ignored.
		for( int i = 0; i < virtPropertiesTypeConfig.sizeOfPropertyArray(); i++) {
			PropertyConfig property = virtPropertiesTypeConfig.getPropertyArray( i );
			if( property.getName().equals( propertyKey ) ) {
				return property.getValue();
			}
		}
		return null;
	}
}
