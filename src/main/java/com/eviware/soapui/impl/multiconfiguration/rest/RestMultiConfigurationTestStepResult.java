/*
 * Result of a multi-configuration REST test step run, which can also summarise its response as
 * metadata text.
 */
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStepInterface;
import com.eviware.soapui.impl.wsdl.teststeps.RestRequestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.common.MetadataUtils;

import javax.annotation.Nullable;

public class RestMultiConfigurationTestStepResult extends RestRequestStepResult {


	public RestMultiConfigurationTestStepResult(HttpTestRequestStepInterface step) {
		super(step);
	}

	/**
	 * Returns null when no response was recorded; otherwise MetadataUtils builds the text from the
	 * response headers and status code.
	 */
	@Nullable
	public String getResponseMetadata() {
		HttpResponse response = getResponse();
		if (response == null) {
			return null;
		}
		return MetadataUtils.createAssertableMetadata(response.getResponseHeaders(), response.getStatusCode());
	}
}
