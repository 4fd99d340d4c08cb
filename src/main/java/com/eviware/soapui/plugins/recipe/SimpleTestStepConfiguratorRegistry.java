/*
 * Keeps one process-wide map from test step type name to its configurator, reached through the
 * static instance. Adding with an empty name or a null configurator is silently ignored, and a
 * second add under the same name replaces the first.
 */
package com.eviware.soapui.plugins.recipe;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SimpleTestStepConfiguratorRegistry implements TestStepConfiguratorRegistry
{

	private Map<String, TestStepConfigurator> testStepConfiguratorMap = new HashMap<>();
	private static final SimpleTestStepConfiguratorRegistry instance = new SimpleTestStepConfiguratorRegistry();

	public static SimpleTestStepConfiguratorRegistry instance()
	{
		return instance;
	}

	@Override
	public void addTestStepConfigurator( String typeName, TestStepConfigurator testStepConfigurator )
	{
		if( StringUtils.isEmpty( typeName ) || testStepConfigurator == null )
			return;

		testStepConfiguratorMap.put( typeName, testStepConfigurator );
	}

	@Override
	public TestStepConfigurator getTestStepConfigurator( String typeName )
	{
		return testStepConfiguratorMap.get( typeName );
	}

	@Override
	public void removeTestStepConfigurator( TestStepConfigurator testStepConfigurator )
	{
		// Removes by value through the map's values view, so only one mapping with an equal
		// configurator is dropped; a configurator registered under two names stays under the
		// other.
		testStepConfiguratorMap.values().remove( testStepConfigurator );
	}
}
