/*
 * Stores the chosen postcode pattern, either "All" or one concrete pattern, and marks the
 * properties as updated when it is set.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

public class UKPostCodesProperties extends AdditionalProperties {

	private String postCodeTemplate;

	public String getPostCodeTemplate() {
		return postCodeTemplate;
	}

	public void setPostCodeTemplate(String postCodeTemplate) {
		this.isUpdated = true;
		this.postCodeTemplate = postCodeTemplate;
	}

}
