/*
 * Keeps a list of JMS server definitions in step with its XML configuration. The constructor wraps
 * each stored connection element in a JmsServer, and the overridden add and remove hooks append to
 * or delete from the same XML list, so row positions match. Testing a server builds a manual
 * configuration from it and runs it through a JMS connection manager under the chosen connector's
 * class loader, then reports success or the error in a dialog. A static lookup takes the container
 * from the active environment or from the project itself.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.SoapUIExtensionClassLoader;
import com.eviware.soapui.config.JmsConnectionConfig;
import com.eviware.soapui.config.JmsConnectionContainerConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.ready.jms.JmsConfigurationProducer;
import com.eviware.soapui.ready.jms.JmsConfigurationProducerStub;
import com.eviware.soapui.ready.jms.JmsConnectionConfiguration;
import com.eviware.soapui.ready.jms.JmsConnectionManager;
import com.eviware.soapui.ready.jms.ManualJmsConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.jms.JmsConnector;
import com.welvitro.ready.jms.JmsConnectorRegistry;

import groovy.lang.Closure;

import jakarta.jms.Connection;
import jakarta.jms.ConnectionFactory;

import java.util.Optional;

import javax.naming.Context;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlObject;

public class DefaultJmsServerContainer extends AbstractResourceContainer<JmsServer> {

	private final static Logger log = LogManager.getLogger(DefaultJmsServerContainer.class);

	private static final MessageSupport messages = MessageSupport.getMessages(DefaultJmsServerContainer.class);

	/**
	 * Read once when the class loads; getJmsClassLoader falls back to it when no registered
	 * connector matches a label.
	 */
	private static final SoapUIExtensionClassLoader EXTENSION_CLASS_LOADER = ApplicationEnvironment.getSoapUICore().getExtensionClassLoader();

	/**
	 * Holds one JmsConnection element per server, and removeResourceFromConfig takes its row
	 * indexes from this list order.
	 */
	private final JmsConnectionContainerConfig config;

	public DefaultJmsServerContainer(ModelItem modelItem, JmsConnectionContainerConfig config) {
		super(modelItem);
		this.config = config;

		// Builds one JmsServer per stored entry, in stored order, each pointing back to this
		// container.
		for (JmsConnectionConfig jmsConnectionConfig : config.getJmsConnectionList()) {
			resourceConfigs.add(new JmsServer(modelItem, jmsConnectionConfig, this));
		}
	}

	@Override
	public String getResourceLabel() {
		return messages.get("DefaultJmsServerContainer.ResourceLabel");
	}

	@Override
	protected JmsServer addNewResourceToConfig() {
		// Appends an empty connection element and wraps it, so the new server starts without a
		// name or settings; its constructor adds the empty extra-properties element.
		return new JmsServer(modelItem, config.addNewJmsConnection(), this);
	}

	@Override
	protected JmsServer addNewResourceToConfig(XmlObject resourceConfig) {
		JmsConnectionConfig newResourceConfig = config.addNewJmsConnection();
		// set replaces the new element's content with the given XML, so the new server starts with
		// the same values as resourceConfig.
		newResourceConfig.set(resourceConfig);
		return new JmsServer(modelItem, newResourceConfig, this);
	}

	@Override
	protected void removeResourceFromConfig(int row) {
		// Deletes only the XML entry at that position; the JmsServer wrapper in resourceConfigs is
		// not touched here.
		config.removeJmsConnection(row);
	}

	@Override
	protected void testResource(ModelItem testingModelItem, JmsServer resource) {
		JmsConfigurationProducer configurationProducer = new TestJmsConfigurationProducer(testingModelItem);
		JmsConnectionManager jmsConnectionManager = JmsConnectionManager.Factory.getInstance()
				.getJmsConnectionManager(configurationProducer);

		// Saved so the finally block can restore it on both success and failure.
		ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();

		try {
			ManualJmsConfiguration jmsConfiguration = resource.createManualJmsConfiguration();
			ClassLoader contextClassLoader = getJmsClassLoader(jmsConfiguration);
			// The test runs with the selected connector's class loader as the thread's context
			// loader, or the extension loader when no connector matches.
			Thread.currentThread().setContextClassLoader(contextClassLoader);

			jmsConnectionManager.testConnection(jmsConfiguration, resource.getExtraProperties());

			UISupport.showInfoMessage(messages.get("DefaultJmsServerContainer.TestConnection.OkMessage"));
		} catch (Exception e) {
			UISupport.showErrorMessage(
					messages.get("DefaultJmsServerContainer.TestConnection.ErrorMessage", new Object[] { e.toString() }));
		} finally {
			// Restoring the loader keeps the connector's loader from staying on this thread for
			// later work.
			Thread.currentThread().setContextClassLoader(originalClassLoader);
		}
	}

	/**
	 * Looks up a connector by the configuration's label; an unregistered label yields
	 * EXTENSION_CLASS_LOADER.
	 */
	public ClassLoader getJmsClassLoader(JmsConnectionConfiguration configuration) {
		Optional<JmsConnector> jmsConnector = JmsConnectorRegistry.getInstance()
				.getConnectorByLabel(configuration.getConnectorLabel());
		return jmsConnector.map(JmsConnector::getClassLoader).orElse(EXTENSION_CLASS_LOADER);
	}

	public JmsConnectionContainerConfig getConfig() {
		return config;
	}

	@Override
	public String promptResourceName() {
		// Offers an empty default name and returns whatever the prompt returns.
		return UISupport.prompt(messages.get("DefaultJmsServerContainer.PromptName.Message"),
				messages.get("DefaultJmsServerContainer.PromptName.Title"), "");
	}

	@Override
	public void showResourceAlreadyExistsError(String name) {
		UISupport.showErrorMessage(messages.get("DefaultJmsServerContainer.AlreadyExistsMessage", new Object[] { name }));
	}

	public static DefaultJmsServerContainer getInstance(WsdlProjectPro project) {
		DefaultJmsServerContainer jmsServerContainer;
		// In environment mode the active environment's container is used, so the active
		// environment must be an EnvironmentImpl or the cast throws ClassCastException.
		if (project.isEnvironmentMode()) {
			jmsServerContainer = ((EnvironmentImpl) project.getActiveEnvironment()).getJmsServerContainer();
		} else {
			jmsServerContainer = project.getJmsServerContainer();
		}
		return jmsServerContainer;
	}

	/**
	 * Producer handed to the connection manager during testResource; it overrides each of its
	 * three producer getters to return null.
	 */
	private static final class TestJmsConfigurationProducer extends JmsConfigurationProducerStub {
		public TestJmsConfigurationProducer(ModelItem testStep) {
			super(testStep);
		}

		@Override
		public Closure<Context> getContextProducer() {
			return null;
		}

		@Override
		public Closure<ConnectionFactory> getConnectionFactoryProducer() {
			return null;
		}

		@Override
		public Closure<Connection> getConnectionProducer() {
			return null;
		}
	}
}
