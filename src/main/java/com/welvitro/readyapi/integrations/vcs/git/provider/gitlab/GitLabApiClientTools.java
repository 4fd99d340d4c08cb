package com.welvitro.readyapi.integrations.vcs.git.provider.gitlab;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.readyapi.integrations.vcs.git.GitException;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.util.EntityUtils;

public class GitLabApiClientTools {

	private static final String INVALID_HEADER_VALUE_MESSAGE = "Invalid '%s' header value: %s.";
	private static final String EXTRACT_BODY_ISSUE_MESSAGE = "Failed to extract response body.";
	private static final String FAILED_RESPONSE_CODE_MESSAGE = "Failed response: %d";
	
	private static ObjectMapper mapper;

	/**
	 * Returns {@link ObjectMapper} instance with configured options.
	 * 
	 * @return {@link ObjectMapper} instance
	 */
	static ObjectMapper getMapper() {
		// Created on first call and then reused; the check is not synchronized, so concurrent
		// first calls may each build a mapper.
		if (mapper == null) {
			mapper = new ObjectMapper();
			// Unknown JSON properties are ignored, so fields the model types do not declare do not
			// fail parsing.
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
		}
		return mapper;
	}

	/**
	 * Closes response if it is no more needed.
	 * 
	 * @param response
	 * Client's response instance.
	 */
	static void closeResponse(CloseableHttpResponse response) throws GitException {
		try {
			response.close();
		} catch (IOException ioException) {
			throw new GitException(ioException);
		}
	}
	
	/**
	 * Checks the response code, if not matches the expected one, then response is closed 
	 * and an exception thrown.
	 * 
	 * @param response
	 * Client's response instance.
	 */
	static void checkResponseCode(CloseableHttpResponse response) throws GitException {
		int statusCode = response.getStatusLine().getStatusCode();
		// Only 200 counts as success; any other code, even another 2xx, closes the response and
		// throws.
		if (statusCode != HttpStatus.SC_OK) {
			//Close the response
			closeResponse(response);
			
			String message = String.format(FAILED_RESPONSE_CODE_MESSAGE, statusCode);
			throw new GitException(message);
		}		
	}

	/**
	 * Extracts string response body from response and returns it; the response is closed
	 * only if the extraction fails.
	 * 
	 * @param response
	 * Client's response instance.
	 */
	static String extractResponseBody(CloseableHttpResponse response) throws GitException {
		
		// On success the response stays open; the caller must close it after reading headers or
		// the body.
		String result = null;
		
		try {
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			//Close the response
			closeResponse(response);
			
			throw new GitException(EXTRACT_BODY_ISSUE_MESSAGE);
		}
		
		return result;
	}
	
	/**
	 * Returns header value by its name.
	 * 
	 * @param response
	 * Client's response instance.
	 * 
	 * @param headerName
	 * Header name.
	 * 
	 * @return Returns value of the header.
	 */
	static String getHeaderValue(CloseableHttpResponse response, String headerName) {
		Header header = response.getFirstHeader(headerName);
		if (header == null) {
			return null;
		}
		String value = header.getValue();
		// A blank or whitespace-only value is reported as null, the same as a missing header.
		value = value!=null ? value.trim() : null;
		return value != null && value.length()!=0 ? value : null;
	}
	
	/**
	 * Returns header value by its name and if it contains integer value returns it as int.
	 * 
	 * @param response
	 * Client's response instance.
	 * 
	 * @param headerName
	 * Header name.
	 * 
	 * @return Returns integer value of the header.
	 */
	static int getIntHeaderValue(CloseableHttpResponse response, String headerName) throws GitException {
		String value = getHeaderValue(response, headerName);
		// A missing or blank header yields -1, so callers use -1 as "not reported".
		if (value == null) {
			return -1;
		}
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			//The header is present but does not hold an integer
			String message = String.format(INVALID_HEADER_VALUE_MESSAGE, headerName, value);
			// Only a present but non-numeric value throws; for example "abc" gives "Invalid
			// 'X-Total' header value: abc.".
			throw new GitException(message);
		}
	}
}
