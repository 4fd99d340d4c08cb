/*
 * Filters the endpoint list through an EndpointFilter when the project is not in environment mode.
 * Every path that fills the list goes through the overridden setEndpoints, so re-initialising the
 * model or swapping the filter re-applies the filter.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.model.support.ModelSupport;

public class FilteredEndpointsComboBoxModel extends EndpointsComboBoxModelPro
{
	protected EndpointFilter filter;

	public FilteredEndpointsComboBoxModel( AbstractHttpRequestInterface<?> request, EndpointFilter filter )
	{
		super( request );

		this.filter = filter;
		// Runs after the field is assigned, so the list already held is passed through the filter
		// once.
		updateFiltering();
	}

	public EndpointFilter getFilter()
	{
		return filter;
	}

	public void setFilter( EndpointFilter filter )
	{
		this.filter = filter;
		// Reloads the endpoints so the new filter applies to the full list rather than to the
		// previously filtered one.
		initEndpoints();
	}

	@Override
	protected void initEndpoints()
	{
		super.initEndpoints();
		updateFiltering();
	}

	protected void updateFiltering()
	{
		setEndpoints( getEndpoints() );
	}

	@Override
	public void setEndpoints( String[] endpoints )
	{
		ApiConnection request = getApiConnection();
		WsdlProjectPro project = ( WsdlProjectPro )ModelSupport.getModelItemProject( request );
		// Environment mode, or a null filter, leaves the list unfiltered.
		if( project.isEnvironmentMode() || filter == null )
		{
			super.setEndpoints( endpoints );
		}
		else
		{
			super.setEndpoints( filter.filter( endpoints ) );
		}
	}

}
