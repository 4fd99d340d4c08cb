/*
 * Action that opens the endpoint dialog for a service in an environment's services table. It edits
 * the service set through setSelectedService, or, when none is set, adds a new endpoint of the
 * action's service type. Edits in the default environment, or any edit when no environment name
 * was given, work on a temporary config holding only the endpoint string. Other environments work
 * on a copy of the service config, written back only when the dialog leaves serviceConfig
 * non-null. Afterwards the auth profile may be applied, an endpoint-changed event is fired and the
 * table row holding the edited endpoint is reselected. During the dialog the edited environment
 * may be made the active one, and the finally block resets that override.
 */
package com.eviware.soapui.impl.wsdl.actions.environment;

import com.eviware.soapui.config.EnvironmentEndpointConfig;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.environmentspec.EnvironmentSpecController;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.environment.ServicesTableModel;
import com.eviware.soapui.model.environment.DefaultEnvironment;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.EndpointImpl;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentEventSupport;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.AnalyticsManager;
import com.welvitro.analytics.impl.events.environments.EditGraphQLEnvironmentEndpoint;
import com.welvitro.analytics.impl.events.environments.EditRestEnvironmentEndpoint;
import com.welvitro.analytics.impl.events.environments.EditSoapEnvironmentEndpoint;
import com.welvitro.soapui.ui.environment.endpoint.AddAndEditEndpointDialog;
import com.welvitro.soapui.ui.environment.endpoint.ServiceEndpointData;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;

import org.jdesktop.swingx.JXTable;

public class EditServiceValuesAction extends AbstractAction
{
	private static final MessageSupport messages = MessageSupport.getMessages( EditServiceValuesAction.class );

	private final WsdlProjectPro wsdlProjectPro;
	private final String environmentName;
	private final ServiceConfig.Type.Enum serviceType;
	private final JXTable serviceTable;
	private final ServicesTableModel serviceTableModel;
	/**
	 * Set by setSelectedService; when null, actionPerformed adds a new endpoint instead of editing
	 * one.
	 */
	private Service service;
	private int selectedRowIndex;
	private String helpUrl;

	public EditServiceValuesAction( JXTable table, String helpUrl, WsdlProjectPro wsdlProjectPro, String environmentName,
	                                ServiceConfig.Type.Enum serviceType )
	{
		this.wsdlProjectPro = wsdlProjectPro;
		this.serviceType = serviceType;
		SVGIconUtils.setStateImagesToAction( this, "/options.svg" );
		putValue( SHORT_DESCRIPTION, messages.get( "EditServiceValuesAction.Action.Description" ) );
		setEnabled( false );
		this.serviceTable = table;
		// A table whose model is not a ServicesTableModel leaves serviceTableModel null, which
		// turns off the row lookup and the reselection in actionPerformed.
		if( this.serviceTable.getModel() instanceof ServicesTableModel )
		{
			this.serviceTableModel = ( ServicesTableModel )this.serviceTable.getModel();
		}
		else
		{
			this.serviceTableModel = null;
		}
		this.helpUrl = helpUrl;
		this.environmentName = environmentName;
	}

	public void actionPerformed( ActionEvent e )
	{
		// Declared outside the try so the finally block can reset any active-environment override
		// set below.
		EnvironmentSpecController environmentSpecController = null;
		try
		{
			// The selected row's endpoint is the fallback target for the event and the reselection
			// at the end; branches that save replace it.
			ServiceImpl selectedService = serviceTableModel != null && this.serviceTable.getSelectedRow() > -1 ?
			                              serviceTableModel.getServiceForRow( this.serviceTable.getSelectedRow() ) :
			                              null;
			Endpoint selectedEndpoint = selectedService != null ? selectedService.getEndpoint() : null;
			ServiceEndpointData serviceEndpointData;

			if( service != null )
			{
				// Analytics are sent only for edits, not for new endpoints.
				sendAnalytics();
				Environment environment = service.getEnvironment();
				WsdlProjectPro projectPro = ( WsdlProjectPro )environment.getProject();
				// An environment with an id is made active while the dialog runs; the override
				// lasts until finally calls reset.
				if( environment.getId() != null )
				{
					environmentSpecController = projectPro.getEnvironmentSpecController();
					environmentSpecController.overrideActiveEnvironment( environment.getId() );
				}
				// Simple edit: the dialog works on a throwaway config holding only the service
				// name and endpoint string, and only the string is copied back.
				if( StringUtils.isNullOrEmpty( environmentName ) || EnvironmentUtils.isDefaultEnvironment( environment ) )
				{
					ServiceConfig serviceConfig = ServiceConfig.Factory.newInstance();
					EnvironmentEndpointConfig environmentEndpointConfig = serviceConfig.addNewEndpoint();
					serviceConfig.setName( service.getName() );
					environmentEndpointConfig.setStringValue( service.getEndpoint().getEndpointString() );

					serviceEndpointData = new ServiceEndpointData( projectPro, serviceConfig, service.getType() );
					serviceEndpointData.environmentName = environmentName;
					serviceEndpointData.simpleEndpoint = true;
					serviceEndpointData.editing = true;

					AddAndEditEndpointDialog addAndEditEndpointDialog = new AddAndEditEndpointDialog( serviceEndpointData );
					UISupport.showDialog( addAndEditEndpointDialog );
					// A non-null serviceConfig after the dialog means the edit was kept; the new
					// string is read from the endpoint config created above, which the dialog
					// receives inside serviceConfig.
					if( serviceEndpointData.serviceConfig != null )
					{
						service.getEndpoint().setEndpointString( environmentEndpointConfig.getStringValue() );
						selectedEndpoint = service.getEndpoint();
					}
				}
				else
				{
					// Editing a copy leaves the service config untouched when the dialog is
					// cancelled; a kept edit replaces the whole endpoint config with the dialog's.
					serviceEndpointData = new ServiceEndpointData( projectPro,
					                                               ( ServiceConfig )( ( ServiceImpl )service ).getConfig().copy(),
					                                               service.getType() );
					serviceEndpointData.environmentName = service.getEnvironment().getName();
					serviceEndpointData.editing = true;


					AddAndEditEndpointDialog addAndEditEndpointDialog = new AddAndEditEndpointDialog( serviceEndpointData );
					UISupport.showDialog( addAndEditEndpointDialog );
					if( serviceEndpointData.serviceConfig != null )
					{
						service.getEndpoint().getConfig().set( serviceEndpointData.serviceConfig.getEndpoint() );
						selectedEndpoint = service.getEndpoint();
					}
				}

			}
			else
			{
				// Adding: the dialog starts with no config and the action's service type, and
				// environmentName is read back from the data afterwards rather than from the
				// field.
				serviceEndpointData = new ServiceEndpointData( wsdlProjectPro, null, this.serviceType );
				serviceEndpointData.environmentName = environmentName;
				AddAndEditEndpointDialog addAndEditEndpointDialog = new AddAndEditEndpointDialog( serviceEndpointData );
				UISupport.showDialog( addAndEditEndpointDialog );

				ServiceConfig serviceConfig = serviceEndpointData.serviceConfig;
				if( serviceConfig != null )
				{
					String environmentName = serviceEndpointData.environmentName;
					// In the default environment the endpoint is added to the first project
					// interface with the same type and name; with no match nothing is added.
					if( EnvironmentUtils.isDefaultEnvironment( wsdlProjectPro.getEnvironmentByName( environmentName ) ) )
					{
						wsdlProjectPro.getInterfaceList().stream()
						              .filter( i -> EnvironmentUtils.getInterfaceServiceType( i ) == serviceType &&
						                            i.getName().equals( serviceConfig.getName() ) ).findFirst()
						              .ifPresent( new Consumer<Interface<? extends Operation>>()
						              {
							              @Override
							              public void accept( Interface<? extends Operation> abstractInterface )
							              {
								              abstractInterface.addEndpoint( serviceConfig.getEndpoint().getStringValue() );
							              }
						              } );
					}
					else
					{
						Environment environment = wsdlProjectPro.getEnvironmentByName( environmentName );
						if( environment != null )
						{
							if( environment.getId() != null )
							{
								environmentSpecController = wsdlProjectPro.getEnvironmentSpecController();
								environmentSpecController.overrideActiveEnvironment( environment.getId() );
							}
							// An existing service with that name and type is reused; otherwise one
							// is created.
							Service service = environment.getService( serviceConfig.getName(), serviceType );
							if( service == null )
							{
								service = environment.addNewService( serviceConfig.getName(), serviceType );
							}
							// A service whose endpoint has no config gets a new one first, so that
							// set below has a target.
							if( service.getEndpoint().getConfig() == null )
							{
								service.setEndpoint( new EndpointImpl(
										( ( ServiceImpl )service ).getConfig().addNewEndpoint(), service ) );
							}
							service.getEndpoint().getConfig().set( serviceConfig.getEndpoint() );
							selectedEndpoint = service.getEndpoint();
						}
					}
				}
			}
			// Every branch above sets serviceEndpointData; a default environment resolves to the
			// shared DefaultEnvironment instance for the event.
			Environment environmentByName = wsdlProjectPro.getEnvironmentByName( serviceEndpointData.environmentName );
			Environment environment = EnvironmentUtils.isDefaultEnvironment( environmentByName ) ?
			                          DefaultEnvironment.getInstance() : environmentByName;
			// The auth profile is taken from the endpoint config edited in the dialog.
			if( serviceEndpointData.needApplyAuthProfile && serviceEndpointData.serviceConfig != null )
			{
				// Applied to the project by service name, using the auth profile of the endpoint
				// edited in the dialog.
				EnvironmentUtils.applyServiceAuthProfile( wsdlProjectPro,
				                                          serviceEndpointData.serviceConfig.getName(),
				                                          serviceEndpointData.serviceConfig.getEndpoint().getAuthProfile() );
			}
			// Only environments supporting events are notified; selectedEndpoint is null when no
			// row was selected and nothing was saved.
			if( environment instanceof EnvironmentEventSupport )
				( ( EnvironmentEventSupport )environment ).fireEndpointDataChanged( selectedEndpoint );

			// reselect the row holding the edited endpoint
			if( this.serviceTableModel != null )
			{
				// Example: if the saved endpoint belongs to row 3, rows 0 to 2 are checked, row 3
				// is selected and the method returns, with reset still running in finally.
				for( int i = 0; i < serviceTableModel.getRowCount(); i++ )
				{
					ServiceImpl service = serviceTableModel.getServiceForRow( i );
					if( service.getEndpoint() != null && service.getEndpoint().equals( selectedEndpoint ) )
					{
						this.serviceTable.setRowSelectionInterval( i, i );
						return;
					}
				}
			}
		}
		finally
		{
			// Undoes the active-environment override even when the dialog or the save throws.
			if( environmentSpecController != null )
			{
				environmentSpecController.reset();
			}
		}
	}

	private void sendAnalytics()
	{
		// Types other than SOAP, REST and GraphQL send no event.
		if( service == null )
			return;

		AnalyticsManager analyticsManager = Analytics.getAnalyticsManager();
		ServiceConfig.Type.Enum serviceType = service.getType();
		if( serviceType.equals( ServiceConfig.Type.SOAP ) )
		{
			analyticsManager.trackEvent( new EditSoapEnvironmentEndpoint() );
		}
		else if( serviceType.equals( ServiceConfig.Type.REST ) )
		{
			analyticsManager.trackEvent( new EditRestEnvironmentEndpoint() );
		}
		else if( serviceType.equals( ServiceConfig.Type.GRAPH_QL ) )
		{
			analyticsManager.trackEvent( new EditGraphQLEnvironmentEndpoint() );
		}
	}

	/**
	 * Must be called before actionPerformed to edit a service; passing null makes the action add a
	 * new endpoint.
	 */
	public void setSelectedService( Service service, int selectedRow )
	{
		this.service = service;
		this.selectedRowIndex = selectedRow;
	}
}
