/*
 * A combo box model that shows only the endpoint found for the connection in the active
 * environment, when one exists, and otherwise uses the inherited endpoint list. In environment
 * mode it reports exactly one entry, which is the first endpoint or a placeholder text.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.iface.ApiConnection;

/**
 * @see EndpointSupportPro, EndpointsComboBoxModel
 */
public class EndpointsComboBoxModelPro extends EndpointsComboBoxModel
{
	public EndpointsComboBoxModelPro( ApiConnection apiConnection )
	{
		super( apiConnection );
	}

	@Override
	protected void initEndpoints()
	{
		Endpoint endpoint = EndpointSupportPro.getRequestEndpoint( getApiConnection() );
		if( endpoint != null )
		{
			setEndpoints( new String[] { endpoint.getConfig().getStringValue() } );
		}
		else
		{
			super.initEndpoints();
		}
		// Fires for either branch so attached views refresh after the list is replaced.
		notifyContentsChanged();
	}

	private boolean isEnvironmentMode()
	{
		return ( ( WsdlProjectPro )getApiConnection().getOperation().getInterface().getProject() ).isEnvironmentMode();
	}

	@Override
	public Object getElementAt( int index )
	{
		if( isEnvironmentMode() )
		{
			// The index is ignored; the placeholder covers an empty list, because getSize still
			// reports 1 in this mode.
			return getEndpoints().length > 0 ? getEndpoints()[0] : "- no endpoint is set -";
		}
		return super.getElementAt( index );
	}

	@Override
	public int getSize()
	{
		if( isEnvironmentMode() )
		{
			return 1;
		}
		return super.getSize();

	}
}
