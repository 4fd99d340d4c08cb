/*
 * Wraps one JMS connection XML element as an editable server definition. Getters read the element
 * directly, and setters write to it and fire a property change with the old and new values. A
 * separate property holder exposes the extra JNDI properties. createManualJmsConfiguration turns
 * the current values into a ManualJmsConfiguration, expanding property expressions in the user
 * name and password. configureDetails opens a JmsServerWizard on this server and records a cancel,
 * which isCreateNewWizardCanceled combines with empty required fields.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.config.JmsConnectionConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.support.XmlBeansPropertiesTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionsResult;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.ready.jms.ManualJmsConfiguration;
import com.eviware.soapui.support.StringUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.Properties;

public class JmsServer implements ExternalResource {

	/**
	 * These names serve both as property change event names and as the property names searched in
	 * getPropertyExpansions.
	 */
	private static final String CONNECTOR_LABEL = "connectorLabel";
	private static final String INITIAL_CONTEXT_FACTORY_PROPERTY = "initialContextFactory";
	private static final String PROVIDER_URL_PROPERTY = "providerUrl";
	private static final String CONNECTION_FACTORY_PROPERTY = "connectionFactory";
	private static final String USERNAME = "username";
	private static final String PASSWORD = "password";

	private final ModelItem modelItem;
	private final JmsConnectionConfig config;
	/**
	 * Wraps the config's extra-properties element and is rebuilt whenever the config content is
	 * replaced.
	 */
	private TestPropertyHolder extraPropertiesHolder;
	private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	private final DefaultJmsServerContainer container;
	private JmsServerWizard jmsServerWizard;
	/**
	 * Set to true when a wizard run is canceled; nothing in this class resets it to false.
	 */
	private boolean wizardCanceled;
	/**
	 * Only stored and returned through the ExternalResource flag methods.
	 */
	private boolean inProjectAndNotYetConfigured;

	public JmsServer(ModelItem modelItem, JmsConnectionConfig config, DefaultJmsServerContainer container) {
		this.modelItem = modelItem;
		this.config = config;
		this.container = container;
		updateExtraPropertiesFromConfig();
	}

	/**
	 * Creating a missing element first means the holder is never built over a null element; the
	 * holder gets null as its owner model item.
	 */
	private void updateExtraPropertiesFromConfig() {
		if (!config.isSetExtraProperties()) {
			config.addNewExtraProperties();
		}
		extraPropertiesHolder = new XmlBeansPropertiesTestPropertyHolder(null, config.getExtraProperties());
	}

	/**
	 * Username and password are property-expanded here, while the other four values are passed in
	 * raw.
	 */
	public ManualJmsConfiguration createManualJmsConfiguration() {
		ManualJmsConfiguration jmsConfiguration = new ManualJmsConfiguration();

		jmsConfiguration.setConnectorLabel(getConnectorLabel());
		jmsConfiguration.setInitialContextFactoryClass(getInitialContextFactory());
		jmsConfiguration.setProviderUrl(getProviderUrl());
		jmsConfiguration.setConnectionFactoryJndiName(getConnectionFactory());
		jmsConfiguration.setUserName(getUsername());
		jmsConfiguration.setPassword(getPassword());

		return jmsConfiguration;
	}

	@Override
	public DefaultJmsServerContainer getResourceContainer() {
		return container;
	}

	public JmsConnectionConfig getConfig() {
		return config;
	}

	public void copyConfigFrom(JmsServer source) {
		// copy() gives a detached copy, so later edits to source do not change this config; the
		// holder is rebuilt to wrap the copied extra properties.
		config.set(source.getConfig().copy());
		updateExtraPropertiesFromConfig();
	}

	public TestPropertyHolder getExtraPropertiesHolder() {
		return extraPropertiesHolder;
	}

	/**
	 * Returns a snapshot, so changes to the returned Properties do not write back; a property
	 * whose value is null would make Properties.put throw a NullPointerException.
	 */
	public Properties getExtraProperties() {
		Properties properties = new Properties();
		for (Map.Entry<String, TestProperty> entry : getExtraPropertiesHolder().getProperties().entrySet()) {
			properties.put(entry.getKey(), entry.getValue().getValue());
		}
		return properties;
	}

	/**
	 * Removes every current property and then copies the names and values from the argument in
	 * list order, so a null argument just empties the list. The cast requires the holder to be
	 * mutable.
	 */
	public void setExtraProperties(TestPropertyHolder extraPropertiesHolder) {
		MutableTestPropertyHolder mutableTestPropertyHolder = (MutableTestPropertyHolder) this.extraPropertiesHolder;
		mutableTestPropertyHolder.getProperties()
				.forEach((key, property) -> mutableTestPropertyHolder.removeProperty(property.getName()));
		if (extraPropertiesHolder == null) {
			return;
		}

		extraPropertiesHolder.getPropertyList().forEach(testProperty -> {
			mutableTestPropertyHolder.addProperty(testProperty.getName());
			mutableTestPropertyHolder.setPropertyValue(testProperty.getName(), testProperty.getValue());
		});
	}

	@Override
	public String getName() {
		return config.getName();
	}

	@Override
	public void setName(String name) {
		config.setName(name);
	}

	public String getConnectorLabel() {
		return config.getConnectorLabel();
	}

	public void setConnectorLabel(String connectorLabel) {
		String oldValue = getConnectorLabel();
		config.setConnectorLabel(connectorLabel);
		pcs.firePropertyChange(CONNECTOR_LABEL, oldValue, connectorLabel);
	}

	public String getInitialContextFactory() {
		return config.getInitialContextFactory();
	}

	public void setInitialContextFactory(String initialContextFactory) {
		String oldValue = getInitialContextFactory();
		config.setInitialContextFactory(initialContextFactory);
		pcs.firePropertyChange(INITIAL_CONTEXT_FACTORY_PROPERTY, oldValue, initialContextFactory);
	}

	public String getProviderUrl() {
		return config.getProviderUrl();
	}

	public void setProviderUrl(String providerUrl) {
		String oldValue = getProviderUrl();
		config.setProviderUrl(providerUrl);
		pcs.firePropertyChange(PROVIDER_URL_PROPERTY, oldValue, providerUrl);
	}

	public String getConnectionFactory() {
		return config.getConnectionFactory();
	}

	public void setConnectionFactory(String connectionFactory) {
		String oldValue = getConnectionFactory();
		config.setConnectionFactory(connectionFactory);
		pcs.firePropertyChange(CONNECTION_FACTORY_PROPERTY, oldValue, connectionFactory);
	}

	/**
	 * Example: a stored value of ${#Project#jmsUser} returns that project property's value, while
	 * getDisplayedUsername returns the raw text.
	 */
	public String getUsername() {
		return PropertyExpander.expandProperties(modelItem, config.getUsername());
	}

	public String getDisplayedUsername() {
		return config.getUsername();
	}

	public void setUsername(String username) {
		// The old value is read raw, so change events carry unexpanded text.
		String oldValue = config.getUsername();
		config.setUsername(username);
		pcs.firePropertyChange(USERNAME, oldValue, username);
	}

	public String getPassword() {
		return PropertyExpander.expandProperties(modelItem, config.getPassword());
	}

	public String getDisplayedPassword() {
		return config.getPassword();
	}

	public void setPassword(String password) {
		String oldValue = config.getPassword();
		config.setPassword(password);
		pcs.firePropertyChange(PASSWORD, oldValue, password);
	}

	@Override
	public PropertyExpansion[] getPropertyExpansions() {
		// Collects the expansions found in the four named properties into one array.
		PropertyExpansionsResult result = new PropertyExpansionsResult(modelItem, this);
		result.extractAndAddAll(INITIAL_CONTEXT_FACTORY_PROPERTY);
		result.extractAndAddAll(PROVIDER_URL_PROPERTY);
		result.extractAndAddAll(CONNECTION_FACTORY_PROPERTY);
		result.extractAndAddAll(USERNAME);
		return result.toArray();
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(listener);
	}

	@Override
	public void configureDetails() {
		// On OK the wizard writes its values straight into this server through the setters.
		jmsServerWizard = new JmsServerWizard(modelItem, this);
		jmsServerWizard.configure();

		if (jmsServerWizard.isWizardCanceled()) {
			wizardCanceled = true;
		}

	}

	@Override
	public boolean isCreateNewWizardCanceled() {
		// True only after a cancel and while a required field is empty. Example: canceled with the
		// provider URL still empty gives true, and canceled with all four fields filled gives
		// false.
		if (wizardCanceled && (StringUtils.isNullOrEmpty(getInitialContextFactory())
				|| StringUtils.isNullOrEmpty(getProviderUrl()) || StringUtils.isNullOrEmpty(getConnectionFactory())
				|| StringUtils.isNullOrEmpty(getUsername()))) {
			return true;
		}
		return false;

	}

	@Override
	public boolean isNotYetConfigured() {
		return inProjectAndNotYetConfigured;
	}

	@Override
	public void setNotYetConfigured(boolean notYetConfigured) {
		inProjectAndNotYetConfigured = notYetConfigured;
	}

}
