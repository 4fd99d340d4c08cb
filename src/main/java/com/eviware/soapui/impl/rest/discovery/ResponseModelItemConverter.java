/*
 * Turns a recorded DiscoveredResponse into an HttpResponse for a given request. It wraps the
 * recording in a DummyExtendedHttpMethod and a private BaseHttpResponse subclass whose text body
 * and raw bytes come from the recording, not from a live connection.
 */
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.transports.http.BaseHttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.http.ExtendedHttpMethod;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.tools.PropertyExpansionRemover;

public class ResponseModelItemConverter {
	
	
	public HttpResponse convertResponse(DiscoveredResponse response, AbstractHttpRequestInterface request) {
		
		ExtendedHttpMethod httpMethod = new DummyExtendedHttpMethod(response, request);
		ConstructedHttpResponse responseToReturn = new ConstructedHttpResponse(httpMethod, request);
		// Property-expansion markup is stripped from the text body, while the raw bytes are stored
		// as recorded, so the two can differ.
		responseToReturn.setResponseContent(PropertyExpansionRemover.removeExpansions(response.getBody()));
		responseToReturn.setRawResponseBody(response.getRawContent());
				
		return responseToReturn;
	}
	private class ConstructedHttpResponse extends BaseHttpResponse {
		
		private String responseContent;
		private byte[] rawResponseBody;

		@SuppressWarnings("unchecked")
		public ConstructedHttpResponse(ExtendedHttpMethod httpMethod, AbstractHttpRequestInterface<?> httpRequest) {
			// Uses NullPropertyExpansionContext because no run context exists for a recorded
			// response.
			super(httpMethod, (AbstractHttpRequestInterface) httpRequest, new NullPropertyExpansionContext());
		}

		public void setResponseContent(String responseContent) {
			this.responseContent = responseContent;
		}
		
		@Override
		public String getContentAsString() {
			return responseContent;
		}

		@Override
		public long getContentLength() {
			// Counts characters of the stored text, not bytes: a body of "é" gives 1, although its
			// raw UTF-8 bytes number 2.
			return responseContent == null ? 0 : responseContent.length();
		}

		@Override
		public byte[] getRawResponseBody() {
			return rawResponseBody;
		}

		public void setRawResponseBody(byte[] rawResponseBody) {
			this.rawResponseBody = rawResponseBody;
		}
		
	}

}
