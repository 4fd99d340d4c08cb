/*
 * Contract for a data sink: an object that stores property values from a test run, is created for
 * a data-sink step through the registry, and keeps its settings in a DataSinkConfig. Runs use
 * prepare, save and finish; editing uses getComponent, beforeSave and release.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.config.DataSinkConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.registry.RegistryEntry;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;

import javax.swing.JComponent;

public interface DataSink extends RegistryEntry<DataSinkConfig, WsdlDataSinkTestStep> {
	void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception;
	/**
	 * Receives the property values as a string map, together with the runner and run context.
	 */
	boolean save(TestCaseRunner testRunner, TestCaseRunContext testRunContext, StringToStringMap properties) throws Exception;

	JComponent getComponent();

	String getType();

	String getDescription();

	void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext);

	DataSinkConfig getConfig();

	void setConfig(DataSinkConfig config);

	void release();

	PropertyExpansion[] getPropertyExpansions();

	/**
	 * In AbstractDataSink this writes the sink's current settings into its configuration.
	 */
	void beforeSave();

	void resolve(ResolveContext<?> context);

}
