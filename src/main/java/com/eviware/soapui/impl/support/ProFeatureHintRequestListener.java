/*
 * Watches successful submits of one request and decides when to suggest test-case features. Each
 * success raises this request's counter and adds the request to a static multiset shared per
 * project. When at least two requests in that project have each succeeded more than twice, the
 * series hint is shown and the multiset is cleared. Otherwise, once the counter passes three and a
 * parameter change has been seen, the different-parameters hint is shown and both are reset. REST
 * requests report changes through a listener on their params, WSDL requests through a "request"
 * property change. release detaches whichever listener was attached.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.google.common.collect.Multiset;
import com.google.common.collect.TreeMultiset;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ProFeatureHintRequestListener extends TestPropertyListenerAdapter implements SubmitListener,
		PropertyChangeListener
{
	private static final int REQUESTS_COUNT_TO_BE_SERIES = 2;
	/**
	 * A request joins a series once it has more than 2 successful sends, and the parameter hint
	 * needs more than 3 successes.
	 */
	private static final int SENT_IN_SERIES_MAX_COUNT = REQUESTS_COUNT_TO_BE_SERIES;
	private static final int SENT_WITH_DIFFERENT_VALUES_MAX_COUNT = REQUESTS_COUNT_TO_BE_SERIES + 1;

	private final HintComponent hintComponent;
	private final AbstractHttpRequest modelItem;
	/**
	 * Static, so every listener of the same project counts into one multiset.
	 */
	private static final HashMap<WsdlProject, Multiset> projectSeries = new HashMap<WsdlProject, Multiset>();
	/**
	 * Successful sends of this request since the last different-parameters hint.
	 */
	private int count;
	private boolean parameterChanged;

	public ProFeatureHintRequestListener( RestRequest request, HintComponent hintComponent )
	{
		this.hintComponent = hintComponent;
		if( request.getParams() != null )
		{
			request.getParams().addTestPropertyListener( this );
		}

		modelItem = ( AbstractHttpRequest )request;
	}

	public ProFeatureHintRequestListener( WsdlRequest request, HintComponent hintComponent )
	{
		this.hintComponent = hintComponent;
		request.addPropertyChangeListener( this );
		modelItem = ( AbstractHttpRequest )request;
	}

	@Override
	public boolean beforeSubmit( Submit submit, SubmitContext context )
	{
		// Never vetoes a submit.
		return true;
	}

	@Override
	public void afterSubmit( Submit submit, SubmitContext context )
	{
		// Only success statuses are counted; failed submits leave all state unchanged.
		int statusCode = HttpUtils.getStatusCode( submit.getResponse() );
		if( HttpUtils.isSuccessStatus( statusCode ) )
		{
			count++;
			Multiset<AbstractHttpRequest> requests = getProjectRequestSeries();
			requests.add( modelItem );

			// Example: A succeeds 3 times and B 3 times, both counts exceed 2 and the loop reaches
			// 2, so the hint fires; the early return skips the parameter check for this submit
			// without resetting count.
			if( isSeries( requests ) )
			{
				if( ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS.isEnabled() )
				{
					hintComponent.showHint( ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS,
							requests.elementSet().toArray( new AbstractHttpRequest[0] ) );
				}
				// Cleared even when the hint is disabled, so series counting restarts from zero.
				requests.clear();
				return;
			}
			// Example: the fourth success after a parameter edit gives count 4 > 3, so the hint
			// fires; without an edit count keeps growing and the next edit triggers it on the
			// following success.
			if( count > SENT_WITH_DIFFERENT_VALUES_MAX_COUNT && parameterChanged )
			{
				count = 0;
				parameterChanged = false;
				if( ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS.isEnabled() )
				{
					hintComponent.showHint( ProFeatureHint.TEST_CASE_WHEN_DIFFERENT_PARAMETERS, modelItem );
				}
			}
		}
	}

	private Multiset<AbstractHttpRequest> getProjectRequestSeries()
	{
		WsdlProject project = modelItem.getProject();
		if( !projectSeries.containsKey( project ) )
		{
			// Requests are ordered and identified by id, so two objects with equal ids count as
			// one element.
			TreeMultiset<AbstractHttpRequest> series = TreeMultiset.create( new Comparator<AbstractHttpRequest>()
			{
				@Override
				public int compare( AbstractHttpRequest o1, AbstractHttpRequest o2 )
				{
					return o1.getId().compareTo( o2.getId() );
				}
			} );
			projectSeries.put( project, series );
		}
		return projectSeries.get( project );
	}

	private boolean isSeries( Multiset<AbstractHttpRequest> requests )
	{
		int requestsCount = 0;
		Set<Multiset.Entry<AbstractHttpRequest>> requestEntries = requests.entrySet();
		for( Iterator iterator = requestEntries.iterator(); iterator.hasNext(); )
		{
			// Counts the distinct requests whose count exceeds the limit and stops at the second
			// one.
			Multiset.Entry<AbstractHttpRequest> requestEntry = ( Multiset.Entry )iterator.next();
			if( requestEntry.getCount() > SENT_IN_SERIES_MAX_COUNT )
			{
				if( ++requestsCount >= REQUESTS_COUNT_TO_BE_SERIES )
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void propertyValueChanged( String name, String oldValue, String newValue )
	{
		// Any REST parameter value change marks the request as sent with different values.
		parameterChanged = true;
	}

	public void release()
	{
		if( modelItem instanceof RestRequest )
		{
			RestRequest request = ( RestRequest )modelItem;
			if( request.getParams() != null )
			{
				request.getParams().removeTestPropertyListener( this );
			}
		}
		else if( modelItem instanceof WsdlRequest )
		{
			WsdlRequest request = ( WsdlRequest )modelItem;
			request.removePropertyChangeListener( this );
		}
	}

	@Override
	public void propertyChange( PropertyChangeEvent evt )
	{
		// For WSDL requests only the "request" property, the request content, counts as a
		// parameter change.
		if( "request".equals( evt.getPropertyName() ) )
		{
			parameterChanged = true;
		}
	}
}
