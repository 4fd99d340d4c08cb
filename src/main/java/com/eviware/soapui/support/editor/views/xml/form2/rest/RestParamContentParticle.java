/*
 * Edits a single REST parameter value by reading and writing it directly on the parameter. The
 * constructor that takes a JsonSchema serves requests that are not XML based, so the base class
 * receives a schema.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.support.RestParameter;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.networknt.schema.JsonSchema;

public class RestParamContentParticle extends AbstractRestParamContentParticle implements SingleContentEditorParticle {

	protected RestParamContentParticle(RestParameter param, RootXmlFormEditorParticle parent) {
		super(param, parent);
	}

	protected RestParamContentParticle(RestParameter param, JsonSchema schema, RootXmlFormEditorParticle parent) {
		super(param, schema, parent);
	}

	/**
	 * No copy is kept, so the form always shows the parameter's current value.
	 */
	public String getValue() {
		return param.getValue();
	}

	public void setValue(String value) {
		param.setValue(value);
	}

}
