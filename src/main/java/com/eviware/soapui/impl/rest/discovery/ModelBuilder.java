/*
 * Collects discovered requests while recording is on, notifies listeners about each one, and later
 * turns the collection into project services. addRequest silently drops requests unless
 * setRecording(true) was called first, and recordingDone switches recording off before notifying
 * listeners.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.actions.ProRestServiceBuilder;
import com.eviware.soapui.impl.actions.SoapServiceBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ModelBuilder
{
	/**
	 * Wrapped with Collections.synchronizedList so that single add and size calls from different
	 * threads are serialized.
	 */
	private List<DiscoveredRequest> discoveredRequests = Collections.synchronizedList( new ArrayList<DiscoveredRequest>() );
	private ProRestServiceBuilder restServiceBuilder;
	private SoapServiceBuilder soapServiceBuilder;
	private List<DiscoveredRequestListener> listeners = new ArrayList<>();

	/**
	 * volatile so that a flag set by setRecording on one thread is seen by addRequest on another.
	 */
	private volatile boolean recording;

	public ModelBuilder()
	{
		this( new ProRestServiceBuilder(), new SoapServiceBuilder() );
	}

	ModelBuilder( ProRestServiceBuilder restServiceBuilder, SoapServiceBuilder soapServiceBuilder )
	{
		this.restServiceBuilder = restServiceBuilder;
		this.soapServiceBuilder = soapServiceBuilder;
	}

	public void addRequest( DiscoveredRequest discoveredRequest )
	{
		// Requests that arrive while recording is off are ignored before any validation, so a null
		// URL passes without error then.
		if( !recording )
		{
			return;
		}
		if( discoveredRequest.getUrl() == null )
			throw new IllegalArgumentException( "URL is null" );
		if( discoveredRequest.getRequestMethod() == null )
			throw new IllegalArgumentException( "Request Method is null" );

		discoveredRequests.add( discoveredRequest );
		// Listeners run synchronously on the caller's thread, after the request has been stored.
		fireRequestDiscovered( discoveredRequest );
	}

	private void fireRequestDiscovered( DiscoveredRequest discoveredRequest )
	{
		for( DiscoveredRequestListener listener : listeners )
		{
			listener.requestDiscovered( discoveredRequest, this );
		}
	}

	public void generateServices( WsdlProject target )
	{
		// Only the REST builder is used here. The first MalformedURLException is wrapped in
		// DiscoveryException and ends the loop; requests already processed have already been added
		// to the target.
		for( DiscoveredRequest discoveredRequest : discoveredRequests )
		{
			try
			{
				restServiceBuilder.createRestServiceHeadless( target, discoveredRequest );
			}
			catch( MalformedURLException e )
			{
				throw new DiscoveryException( e );
			}
		}
	}

	public void clear()
	{
		// A new list replaces the old one instead of emptying it, so a list obtained earlier from
		// getDiscoveredRequests or held by a worker keeps its entries.
		discoveredRequests = Collections.synchronizedList( new ArrayList<DiscoveredRequest>() );
		// Listeners receive a null request to signal that the collection was cleared.
		fireRequestDiscovered( null );
	}

	public int getNumberOfDiscoveredRequests()
	{
		return discoveredRequests.size();
	}

	public void addDiscoveredRequestListener( DiscoveredRequestListener discoveredRequestListener )
	{
		listeners.add( discoveredRequestListener );
	}

	public void removeDiscoveredRequestListener( DiscoveredRequestListener discoveredRequestListener )
	{
		listeners.remove( discoveredRequestListener );
	}

	public boolean isRecording()
	{
		return recording;
	}

	public void setRecording( boolean recording )
	{
		this.recording = recording;
	}

	public void recordingDone()
	{
		setRecording( false );
		for( DiscoveredRequestListener listener : listeners )
		{
			listener.recordingDone( this );
		}
	}

	public List<DiscoveredRequest> getDiscoveredRequests()
	{
		// Returns the live synchronized list, not a copy, until the next clear replaces it.
		return discoveredRequests;
	}

	public ServicesCreatorWorker generateServicesCreatorWorker( WsdlProject project, Map<DiscoveredRequest, Object> included )
	{
		// The worker gets the current list plus both builders; the included map is passed through
		// unchanged.
		return new ServicesCreatorWorker( project, discoveredRequests, included, restServiceBuilder, soapServiceBuilder );
	}
}
