/*
 * Holds a single response object, set at construction and exposed through a getter.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.model.iface.Response;

public class ScanRequestResponse {
	private Response response;
	
	public ScanRequestResponse(Response response) {
		this.response = response;
	}

	public Response getResponse() {
		return response;
	}
}
