/*
 * Offers a discovery method labelled as the SoapUI proxy method, which reports
 * RestDiscoveryMethod.PROXY. It only runs asynchronously: discoverResources passes the workspace
 * and the PROXY method to DiscoverRestResourcesProAction to build a project. The synchronous
 * variant always throws.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.actions.DiscoverRestResourcesProAction;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.MessageSupport;

import java.util.List;

public class SoapUIProxyDiscoveryFactory implements DiscoveryMethodFactory
{
	/**
	 * The messages are looked up through InternalBrowserDiscoveryFactory's class rather than this
	 * one, so every key used here is resolved against that class's messages.
	 */
	private static final MessageSupport messages = MessageSupport.getMessages( InternalBrowserDiscoveryFactory.class );
	/**
	 * The label is resolved once, when the class is loaded.
	 */
	public static final String SOAPUI_PROXY_DISCOVERY_METHOD_LABEL = messages.get( "SoapUIProxyDiscoveryFactory.Label" );

	@Override
	public DiscoveryMethod createNewDiscoveryMethod()
	{
		return new SoapUIProxyDiscoveryMethod();
	}

	private class SoapUIProxyDiscoveryMethod implements DiscoveryMethod
	{

		@Override
		public boolean isSynchronous()
		{
			// Returning false tells callers to use discoverResources, because
			// discoverResourcesSynchronously throws.
			return false;
		}

		@Override
		public void discoverResources( Workspace workspace )
		{
			DiscoverRestResourcesProAction.createProjectFromDiscovery( workspace, getRestDiscoveryMethod() );
		}

		@Override
		public List<DiscoveredRequest> discoverResourcesSynchronously( Workspace workspace )
		{
			throw new UnsupportedOperationException( messages.get( "SoapUIProxyDiscoveryFactory.UnsupportedOperationException" ) );
		}

		@Override
		public String getLabel()
		{
			return SOAPUI_PROXY_DISCOVERY_METHOD_LABEL;
		}

		@Override
		public String getDescription()
		{
			return messages.get( "SoapUIProxyDiscoveryFactory.Description" );
		}

		@Override
		public RestDiscoveryMethod getRestDiscoveryMethod()
		{
			return RestDiscoveryMethod.PROXY;
		}
	}
}
