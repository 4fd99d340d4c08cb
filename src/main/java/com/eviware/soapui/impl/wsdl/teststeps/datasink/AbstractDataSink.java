/*
 * Holds the configuration and owning test step shared by every data sink and moves settings
 * between the configuration XML and the subclass. init stores both, makes sure a configuration
 * element exists, then passes a reader over it to the subclass's load. saveConfig, also run by
 * beforeSave, lets the subclass's save fill a builder and writes the result back into that
 * element. finish, resolve and release do nothing here.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.config.DataSinkConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataSink implements DataSink {
	private DataSinkConfig dataSinkConfig;
	final private String name;
	final private String description;
	private WsdlDataSinkTestStep dataSinkStep;

	protected AbstractDataSink(String name, String description) {
		this.name = name;
		this.description = description;
	}

	/**
	 * Reads through the step set in init, so calling this before init throws a
	 * NullPointerException.
	 */
	public WsdlTestCase getTestCase() {
		return dataSinkStep.getTestCase();
	}

	@Override
	public void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {

	}

	@Override
	public DataSinkConfig getConfig() {
		return dataSinkConfig;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getType() {
		// The type is the name passed to the constructor.
		return name;
	}

	@Override
	public void resolve(ResolveContext<?> context) {
	}

	abstract public void addExternalDependency(List<ExternalDependency> dependencies);

	public WsdlDataSinkTestStep getDataSinkStep() {
		return dataSinkStep;
	}

	@Override
	public void init(DataSinkConfig config, WsdlDataSinkTestStep modelItem) {
		this.dataSinkConfig = config;
		this.dataSinkStep = modelItem;
		// Creating an empty element here gives load something to read and gives saveConfig a
		// target for set.
		if (config.getConfiguration() == null) {
			config.addNewConfiguration();
		}
		load(new XmlObjectConfigurationReader(config.getConfiguration()));
	}

	protected abstract void load(XmlObjectConfigurationReader reader);

	@Override
	public void setConfig(DataSinkConfig config) {
		this.dataSinkConfig = config;
	}

	@Override
	public void release() {
	}

	@Override
	public void beforeSave() {
		saveConfig();
	}

	public void saveConfig() {
		XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
		save(builder);
		// Replaces the whole stored configuration with what save produced.
		dataSinkConfig.getConfiguration().set(builder.finish());
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		// The list is never filled, so this always returns an empty array.
		List<PropertyExpansion> result = new ArrayList<>();
		return result.toArray(new PropertyExpansion[result.size()]);
	}

	protected abstract void save(XmlObjectConfigurationBuilder builder);
}
