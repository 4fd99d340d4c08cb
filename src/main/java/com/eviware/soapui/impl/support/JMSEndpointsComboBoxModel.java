/*
 * Combo box model for JMS endpoints, built on the filtered model with a JMSEndpointFilter.
 * Choosing the "[add new endpoint...]" entry is not stored as a selection. Instead it runs the
 * add-JMS-endpoint action later on the Swing event thread, for the request's WSDL interface or
 * REST service. It then reloads the endpoints and puts the new endpoint into the editor text.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.actions.iface.ProAddJMSEndpointAction;
import com.eviware.soapui.model.iface.ApiConnection;

import javax.swing.SwingUtilities;

public class JMSEndpointsComboBoxModel extends FilteredEndpointsComboBoxModel
{
	public JMSEndpointsComboBoxModel( AbstractHttpRequestInterface<?> request )
	{
		super( request, new JMSEndpointFilter() );
	}

	@Override
	public void setSelectedItem( final Object newValue )
	{
		final ApiConnection apiConnection = getApiConnection();
		if( newValue != null && newValue.equals( "[add new endpoint...]" ) )
		{
			// invokeLater runs the action after the current selection event has been handled on
			// the event thread.
			SwingUtilities.invokeLater( new Runnable()
			{
				@Override
				public void run()
				{
					String newEndpoint = null;
					ProAddJMSEndpointAction action = new ProAddJMSEndpointAction();
					// Only WSDL and REST requests run the action; for other connections the
					// endpoints are still reloaded.
					if (apiConnection instanceof WsdlRequest)
					{
						WsdlInterface iface = ((WsdlRequest) apiConnection).getOperation().getInterface();
						action.perform(iface, null);
					}
					else if (apiConnection instanceof RestRequest)
					{
						AbstractRestService iface = ((RestRequest) apiConnection).getOperation().getService();
						action.perform(iface, null);
					}
					newEndpoint = action.getNewEndpoint();
					// Reloads before writing the editor text so the list reflects the added
					// endpoint; a null result leaves the editor text as it was.
					initEndpoints();
					if( newEndpoint != null )
					{
						setEditorTextTo( newEndpoint );
					}
				}
			} );
		}
		else
		{
			super.setSelectedItem( newValue );
		}
	}
}
