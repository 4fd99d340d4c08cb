/*
 * Builds REST model items (resource, method and request) from a URI, or from a discovered request
 * together with its headers, body and response. createRestServiceHeadless uses
 * createRestServiceHeadlessFromUri to get the request and then fills it in: body, media type,
 * headers, path template values and the converted response. Headers are copied in full, and each
 * header not in REQUEST_HEADERS_TO_IGNORE also becomes a HEADER-style parameter.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.impl.rest.discovery.ResponseModelItemConverter;
import com.eviware.soapui.impl.rest.support.RestParamProperty;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class ProRestServiceBuilder extends RestServiceBuilder
{
	/**
	 * Predefined set of HTTP headers to ignore.
	 */
	public static Set<String> REQUEST_HEADERS_TO_IGNORE;

	static
	{
		// The set compares names case-insensitively, so "content-type" is ignored just like
		// "Content-Type".
		REQUEST_HEADERS_TO_IGNORE = new TreeSet<>( String.CASE_INSENSITIVE_ORDER );
		REQUEST_HEADERS_TO_IGNORE.addAll( Arrays.asList(
				"Accept",
				"Accept-Charset",
				"Accept-Encoding",
				"Accept-Language",
				"Cache-Control",
				"Connection",
				"Content-Encoding",
				"Content-Length",
				"Content-Type",
				"Date",
				"Host",
				"If-None-Match",
				"If-Modified-Since",
				"Keep-Alive",
				"Pragma",
				"Proxy-Authenticate",
				"Proxy-Authorization",
				"Proxy-Connection",
				"Referer",
				"TE",
				"Trailer",
				"Transfer-Encoding",
				"Upgrade",
				"Upgrade-Insecure-Requests",
				"User-Agent",
				"Via",
				"Warning"
		) );

		// The field is replaced by an unmodifiable view, so any later attempt to add to it throws
		// UnsupportedOperationException.
		REQUEST_HEADERS_TO_IGNORE = Collections.unmodifiableSet( REQUEST_HEADERS_TO_IGNORE );

	}

	/**
	 * Holds a URI, an HTTP method and an optional resource; a null resource makes
	 * createRestServiceHeadlessFromUri create one from the URI.
	 */
	public static class RequestInfo
	{
		private final String uri;
		private final RestRequestInterface.HttpMethod requestMethod;
		private final RestResource restResource;

		public RequestInfo( String uri, RestRequestInterface.HttpMethod requestMethod )
		{
			this( uri, null, requestMethod );
		}

		public RequestInfo( String uri, RestResource restResource, RestRequestInterface.HttpMethod requestMethod )
		{
			this.uri = uri;
			this.requestMethod = requestMethod;
			this.restResource = restResource;
		}

		public String getUri()
		{
			return uri;
		}

		public RestRequestInterface.HttpMethod getRequestMethod()
		{
			return requestMethod;
		}

		public RestResource getRestResource()
		{
			return restResource;
		}
	}

	private ResponseModelItemConverter responseConverter = new ResponseModelItemConverter();

	public RestRequest createRestServiceHeadless( WsdlProject project, DiscoveredRequest discoveredRequest ) throws MalformedURLException
	{
		String url = discoveredRequest.getUrl();
		// A null or empty URL returns null before any model item is created.
		if( StringUtils.isNullOrEmpty( url ) )
		{
			return null;
		}

		// The discovered operation is cast to RestResource; an operation of another type throws
		// ClassCastException here.
		RequestInfo requestInfo = new RequestInfo( url, ( RestResource )discoveredRequest.getOperation(), discoveredRequest.getRequestMethod() );

		RestRequest restRequest = createRestServiceHeadlessFromUri( project, requestInfo, ModelCreationStrategy.REUSE_MODEL );
		restRequest.setRequestContent( discoveredRequest.getBody() );
		String contentTypeHeader = discoveredRequest.getHeader( "Content-Type" );
		if( contentTypeHeader != null )
		{
			restRequest.setMediaType( contentTypeHeader );
		}
		copyHeaders( discoveredRequest, restRequest );
		copyTemplateParametersValues( discoveredRequest, restRequest );

		DiscoveredResponse discoveredResponse = discoveredRequest.getResponse();
		// A response is attached only when one was discovered; otherwise the request has none.
		if( discoveredResponse != null )
		{
			restRequest.setResponse( responseConverter.convertResponse( discoveredResponse, ( AbstractHttpRequestInterface<?> )restRequest ), null );
		}

		return restRequest;
	}

	public RestRequest createRestServiceHeadlessFromUri( WsdlProject project, RequestInfo requestInfo, ModelCreationStrategy methodReuseStrategy )
			throws MalformedURLException
	{
		RestResource restResource;
		// A resource given in the request info is used as it is; otherwise one is created from the
		// URI, always with REUSE_MODEL, whatever strategy was passed for the method.
		if( requestInfo.getRestResource() != null )
		{
			restResource = requestInfo.getRestResource();
		}
		else
		{
			restResource = createResource( ModelCreationStrategy.REUSE_MODEL, project, requestInfo.getUri() );
		}

		RestMethod restMethod = addNewMethod( methodReuseStrategy, restResource, requestInfo.getRequestMethod() );

		RestRequest restRequest = addNewRequest( restMethod );

		// Parameters extracted from the URI are applied to both the method's and the request's
		// parameter holders.
		copyParametersWithDefaultsOnResource( extractParams( requestInfo.getUri() ), restMethod.getParams(), restRequest.getParams() );
		return restRequest;
	}

	private void copyHeaders( DiscoveredRequest discoveredRequest, RestRequest restRequest )
	{
		StringToStringsMap discoveredHeaders = discoveredRequest.getHeaders();
		if( discoveredHeaders == null )
		{
			return;
		}
		// Every discovered header, ignored ones included, is set on the request; only names that
		// are not null and not ignored become HEADER parameters, each with its first value, or
		// with no value if its list is empty.
		restRequest.setRequestHeaders( discoveredRequest.getHeaders() );
		for( Map.Entry<String,List<String>> stringListEntry : discoveredHeaders.entrySet() )
		{
			if( stringListEntry.getKey() != null && !REQUEST_HEADERS_TO_IGNORE.contains( stringListEntry.getKey() ) )
			{
				RestParamProperty restParamProperty = restRequest.getParams().addProperty( stringListEntry.getKey() );
				restParamProperty.setStyle( RestParamsPropertyHolder.ParameterStyle.HEADER );
				if( !stringListEntry.getValue().isEmpty() )
				{
					restParamProperty.setValue( stringListEntry.getValue().get( 0 ) );
				}
			}
		}
	}

	private void copyTemplateParametersValues( DiscoveredRequest discoveredRequest, RestRequest restRequest )
	{
		// Names whose value could not be found are set to null on the request parameters.
		Map<String,String> templateParametersValues = extractTemplateParametersValues( discoveredRequest.getUrl(), restRequest.getPath() );

		templateParametersValues.entrySet().stream()
				.forEach( entry -> restRequest.getParams().setPropertyValue( entry.getKey(), entry.getValue() ) );
	}

	/**
	 * Extract values of REST path template variables using known values to determine start/end of each variable
	 *
	 * @param discoveredRequestUrl - request URL, containing values for path parameters
	 * @param resourcePath         - path containing template variables
	 * @return a map of path variable names to found values or nulls if values is not found
	 */
	private Map<String,String> extractTemplateParametersValues( String discoveredRequestUrl, String resourcePath )
	{
		Map<String,String> valuesMap = new HashMap<>();

		// A template variable is a {name} whose name holds no '/' or '?'.
		Pattern templatePattern = Pattern.compile( "\\{(?<name>[^/?]+)\\}" );
		Matcher templateMatcher = templatePattern.matcher( resourcePath );
		List<String> names = new ArrayList<>();

		while( templateMatcher.find() )
		{
			valuesMap.put( templateMatcher.group( "name" ), null );
			names.add( templateMatcher.group( "name" ) );
		}
		if( !valuesMap.isEmpty() )
		{
			String valuesPatternString = templateMatcher.replaceAll( "([^/]+)" );
			Pattern valuesPattern = Pattern.compile( valuesPatternString, Pattern.CASE_INSENSITIVE );
			Matcher valuesMatcher = valuesPattern.matcher( discoveredRequestUrl );

			// find() lets the path match anywhere in the URL, ignoring case; if nothing matches,
			// every value stays null.
			if( valuesMatcher.find() )
			{
				// Groups are numbered in the order the names appear; if a name is repeated, the
				// value of its later occurrence wins in the map.
				for( int i = 0; i < names.size(); i++ )
				{
					valuesMap.put( names.get( i ), valuesMatcher.group( i + 1 ) );
				}
			}
		}
		return valuesMap;
	}
}
