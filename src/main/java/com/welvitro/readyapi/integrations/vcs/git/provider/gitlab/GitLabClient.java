/*
 * Builds GitLab REST request URIs and sends them as authenticated GET requests through the shared
 * SoapUI HTTP client. The constructor fixes the server address and token; each call to executeGet
 * joins the address with a resource path, appends the recognised query parameters in a fixed
 * order, and returns the open response. The caller owns that response and must close it, as the
 * helpers in GitLabApiClientTools do.
 */
package com.welvitro.readyapi.integrations.vcs.git.provider.gitlab;

import com.eviware.soapui.impl.wsdl.support.PathUtils;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.welvitro.readyapi.integrations.vcs.git.GitException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;

public class GitLabClient {

	public static final String PER_PAGE_PARAMETER = "per_page";
	public static final String PAGE_PARAMETER = "page";
	public static final String SEARCH_PARAMETER = "search";
	public static final String OWNED_PARAMETER = "owned";
	public static final String MEMBERSHIP_PARAMETER = "membership";
	
	public static final String BOOLEAN_TRUE_VALUE = "true";
	public static final String BOOLEAN_FALSE_VALUE = "false";

	private static final String ENDPOINT_TEMPLATE = "{server}/{resource}";
	private static final String PARAMETERS_TEMPLATE = "{endpoint}?{parameters}";
	private static final String PARAMETER_TEMPLATE = "%s=%s";
	
	private String endpoint;
	private String accessToken;
	
	private List<String> parametersOrder = new ArrayList<>();
	
	private String removeLastPart(String value, String lastPart) {
		if (value.endsWith(lastPart)) {
			value = value.substring(0, value.length() - lastPart.length());
		}
		return value;	
	}
	
	private String normalizeEndpoint(String value) {
		String result = removeLastPart(value, PathUtils.SLASH_STRING);
		result = removeLastPart(result, PathUtils.BACKSLASH_STRING);
		return result;
	}
	
	/**
	 * The endpoint must not be null, because normalizeEndpoint calls endsWith on it.
	 */
	public GitLabClient(String endpoint, String accessToken) {
		this.endpoint = normalizeEndpoint(endpoint);
		this.accessToken = accessToken;
		
		//Order in which known parameters are written to the query string
		parametersOrder.add(SEARCH_PARAMETER);
		parametersOrder.add(OWNED_PARAMETER);
		parametersOrder.add(MEMBERSHIP_PARAMETER);
		parametersOrder.add(PER_PAGE_PARAMETER);
		parametersOrder.add(PAGE_PARAMETER);
		
	}
	
	private String buildEndpoint(String resource) {
		String result = ENDPOINT_TEMPLATE.replace("{server}", endpoint);
		result = result.replace("{resource}", resource);
		return result;
	}
	
	/**
	 * Map keys not in parametersOrder are dropped, and values are written as given. For example,
	 * {page=2, search=abc, foo=x} gives "endpoint?search=abc&page=2".
	 */
	private String buildFullEndpoint(String endpoint, Map<String, String> parameters) {
		//Only parameters listed in parametersOrder are added to the query string
		if (parameters == null) {
			return endpoint;
		}
		if (parameters.size() == 0) {
			return endpoint;
		}
		//Build a list of parameters in the order
		List<String> parametersList = new ArrayList<>();
		for (String name : parametersOrder) {
			if (parameters.containsKey(name)) {
				//The parameter found in the list of parameters from the requestor, so add it to the current list
				String item = String.format(PARAMETER_TEMPLATE, name, parameters.get(name));
				parametersList.add(item);
			}
		}
		String parametersString = "";
		// Puts "&" only between items, never before the first one.
		for (int index = 0; index < parametersList.size(); index++) {
			if (index != 0) {
				parametersString += "&";
			}
			parametersString += parametersList.get(index);
		}
		
		String result = PARAMETERS_TEMPLATE.replace("{endpoint}", endpoint);
		result = result.replace("{parameters}", parametersString);
		return result;
	}
	
	/**
	 * The status code is not checked here. Callers pass the response to checkResponseCode, and it
	 * stays open until closed. Transport IOExceptions are wrapped in GitException.
	 */
	public CloseableHttpResponse executeGet(String resource, Map<String,String> parameters) throws GitException {

		String endpoint = buildEndpoint(resource);
		String uri = buildFullEndpoint(endpoint, parameters);
		
		HttpGet getRequest = new HttpGet(uri);

		getRequest.setHeader("Content-Type", "application/json");
        getRequest.addHeader("Authorization", "Bearer " + accessToken);
        getRequest.addHeader("Accept", "application/json");

        // Requests go through the application's shared client, so its proxy and connection
        // settings apply.
        HttpClientSupport.SoapUIHttpClient httpClient = HttpClientSupport.getHttpClient();

        try {
	        return httpClient.execute(getRequest);
        } catch (IOException e) {
        	//Wrap into GitException
        	throw new GitException(e);        	
        }

	}

	/**
	 * A null parameter map makes buildFullEndpoint return the bare endpoint with no query string.
	 */
	public CloseableHttpResponse executeGet(String resource) throws GitException {
		return executeGet(resource, null);
	}
	
}
