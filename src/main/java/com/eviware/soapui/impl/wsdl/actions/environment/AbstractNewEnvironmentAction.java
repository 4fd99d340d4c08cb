/*
 * Shared logic for actions that create a project environment. addEnvironment builds the
 * environment with a blank copy of every project property and one entry per project database
 * connection and JMS server. It then applies any initial values, raises the init notification and
 * fires the environment-added event. copyEndpoints can afterwards fill the named environment with
 * one service per interface that has endpoints. sendAddEnvironmentAction reports the creation as
 * an analytics event that records whether any GraphQL service exists. Message-driven services also
 * get a new Kafka connection-settings entry in the project config, linked to their endpoint by a
 * random id.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.config.KafkaConnectionSettingsContainerConfig;
import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.SchemaRegistryConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaSubscribeConnectionSettings;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.JmsServer;
import com.eviware.soapui.model.environment.EndpointImpl;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.EncryptableTestProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.environments.AddEnvironment;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.AbstractAction;

public abstract class AbstractNewEnvironmentAction extends AbstractAction
{

	/**
	 * Initial value for one environment property; key names the project property that is marked
	 * encrypted when shouldBeEncrypted is set.
	 */
	public record NewEnvironmentPropertyWrapper( String key, String value, boolean shouldBeEncrypted )
	{
	}

	protected boolean addEnvironment( WsdlProjectPro project, String environmentName )
	{
		// Delegates with an empty map, so no property value is preset.
		return addEnvironment( project, environmentName, java.util.Map.of() );
	}

	protected boolean addEnvironment( WsdlProjectPro project, String environmentName,
												 Map<String, NewEnvironmentPropertyWrapper> initialNewPropValues )
	{
		if( project == null )
		{
			return false;
		}

		// The name is trimmed before use, so " QA " becomes "QA"; a null name throws a
		// NullPointerException here.
		environmentName = environmentName.trim();

		EnvironmentImpl newEnvironment = project.addNewEnvironment( environmentName );
		Map<String, TestProperty> propertiesMap = project.getProperties();
		for( TestProperty testProperty : propertiesMap.values() )
		{
			String propName = testProperty.getName();
			// Each project property is copied by name only, and the environment starts with an
			// empty value for it.
			String propValue = "";
			newEnvironment.addNewProperty( propName, propValue );
		}

		List<DatabaseConnection> dbConnList = project.getDatabaseConnectionContainer().getResourceList();
		AbstractResourceContainer<DatabaseConnection> dbConnContainer = newEnvironment.getDatabaseConnectionContainer();
		if( !dbConnList.isEmpty() )
		{
			for( DatabaseConnection databaseConnection : dbConnList )
			{
				// Entries are added by name alone, one per project database connection.
				dbConnContainer.addResource( databaseConnection.getName() );
			}
		}

		List<JmsServer> jmsServerList = project.getJmsServerContainer().getResourceList();
		AbstractResourceContainer<JmsServer> jmsServerContainer = newEnvironment.getJmsServerContainer();
		if( !jmsServerList.isEmpty() )
		{
			for( JmsServer jmsServer : jmsServerList )
			{
				jmsServerContainer.addResource( jmsServer.getName() );
			}
		}

		// Must follow the property copying above, because each value is set on the environment
		// property of the same name.
		initialNewPropValues.forEach( ( key, property ) -> {
			newEnvironment.getPropertyByName( key ).setValue( property.value() );
			if( property.shouldBeEncrypted() )
			{
				// Encryption is applied to the project property with that key, not to the
				// environment property.
				encryptProperty( project, property );
			}
		} );

		// The notification and the added event go out only after the environment holds its
		// properties, resources and initial values.
		EnvironmentUtils.raiseInitNewEnvironmentNotification( project, newEnvironment.getId() );

		project.fireEnvironmentAdded( newEnvironment );

		// False is returned only for a null project.
		return true;
	}

	private void encryptProperty( WsdlProject project, NewEnvironmentPropertyWrapper property )
	{

		TestProperty testProperty = project.getProjectProperty( property.key() );
		// Skipped without notice when the property is not encryptable or the project has no
		// encryption password.
		if( testProperty instanceof EncryptableTestProperty && project.hasEncryptionPassword() )
		{
			EncryptableTestProperty encryptableProp = ( EncryptableTestProperty )testProperty;
			encryptableProp.setEncrypted( true );
		}
	}

	/**
	 * Looks the environment up by name, so it must run after addEnvironment; an unknown name does
	 * nothing.
	 */
	protected void copyEndpoints( WsdlProjectPro project, String environmentName )
	{
		EnvironmentImpl environment = ( EnvironmentImpl )project.getEnvironmentByName( environmentName );
		if( environment == null )
			return;
		for( Interface<?> anInterface : project.getInterfaceList() )
		{
			String[] endpoints = anInterface.getEndpoints();
			// Interfaces without endpoints get no service.
			if( endpoints.length == 0 )
			{
				continue;
			}

			String serviceName = anInterface.getName();
			ServiceConfig.Type.Enum serviceType = EnvironmentUtils.getInterfaceServiceType( anInterface );
			ServiceImpl newService = environment.addNewService( serviceName, serviceType );
			// A null service from addNewService leaves that interface without a service.
			if( newService != null )
			{
				EnvironmentEndpointConfig newEndpointConfig = newService.getConfig().addNewEndpoint();
				// Only the first endpoint is copied: an interface with endpoints A and B yields a
				// service pointing at A.
				newEndpointConfig.setStringValue( endpoints[0] );
				newEndpointConfig.setAuthProfile( AuthEntryTypeConfig.NO_AUTHORIZATION.toString() );
				if( serviceType == ServiceConfig.Type.SOAP )
				{
					initializeSoapSpecificFields( newEndpointConfig );
				}
				if( serviceType == ServiceConfig.Type.MESSAGE_DRIVEN )
				{
					initializeKafkaSpecificFields( newEndpointConfig, project );
				}
				// Proxy fields are set to empty strings rather than left unset.
				newEndpointConfig.setProxyHost( "" );
				newEndpointConfig.setProxyPort( "" );
				newEndpointConfig.setProxyUsername( "" );
				newEndpointConfig.setProxyPassword( "" );
				EndpointImpl newEndpoint = new EndpointImpl( newEndpointConfig, newService );
				newService.setEndpoint( newEndpoint );
			}
		}
	}

	protected void sendAddEnvironmentAction( WsdlProjectPro project, ParameterType.EnvironmentSetupOptions setupOptions )
	{
		// True if at least one interface is a GraphQL service.
		boolean hasGraphQLService = project.getInterfaceList().stream().filter( GraphQLService.class::isInstance )
				.findAny().isPresent();
		Analytics.getAnalyticsManager().trackEvent( new AddEnvironment( setupOptions, hasGraphQLService ) );
	}

	private static void initializeSoapSpecificFields( EnvironmentEndpointConfig endpointConfig )
	{
		endpointConfig.setWssType( "" );
		endpointConfig.setWssTimeToLive( "" );
		endpointConfig.setOutgoingWss( "" );
		endpointConfig.setIncomingWss( "" );
	}

	private static void initializeKafkaSpecificFields( EnvironmentEndpointConfig endpointConfig,
																		WsdlProjectPro project )
	{
		// Must come first so that the container read on the next line exists.
		project.ensureKafkaConnectionSettingsContainerPresent();
		KafkaConnectionSettingsContainerConfig connectionSettingsContainerConfig =
				( ( ProjectConfig )project.getConfig() ).getKafkaConnectionSettingsContainer();

		KafkaConnectionSettingsConfig settingsConfig = connectionSettingsContainerConfig.addNewConnectionSettings();
		// The random id is what setConnectionSettingsId stores on the endpoint at the end, tying
		// the endpoint to this settings entry.
		settingsConfig.setId( UUID.randomUUID().toString() );
		settingsConfig.addNewSubscribeProperties();
		settingsConfig.addNewPublishProperties();
		SchemaRegistryConfig schemaRegistryConfig = settingsConfig.addNewSchemaRegistry();
		schemaRegistryConfig.setUrl( "" );
		schemaRegistryConfig.setAuthProfile( AuthEntryTypeConfig.NO_AUTHORIZATION.toString() );
		settingsConfig.setCloseConditionType( KafkaSubscribeConnectionSettings.DEFAULT_CLOSE_CONDITION_TYPE );
		// Defaults: 60 for max idle time, 50 for max messages received and 60 for max run time,
		// and messages sent before connecting are not ignored.
		settingsConfig.setMaxIdleTime( 60 );
		settingsConfig.setMaxMessagesReceived( 50 );
		settingsConfig.setMaxRunTime( 60 );
		settingsConfig.setIgnoreMessagesBeforeConnect( false );
		endpointConfig.setConnectionSettingsId( settingsConfig.getId() );
	}
}
