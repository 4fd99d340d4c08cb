/*
 * Shows HTTP/REST response documents in the overview as plain XML, since no SOAP version is
 * supplied.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class RestRequestXmlOverviewEditor extends
		AbstractXmlOverviewEditorView<AbstractHttpXmlRequestDesktopPanel.HttpResponseDocument> {
	private final AbstractHttpRequest<?> request;
	private DefaultTestStepProperty stepProperty;
	

	public RestRequestXmlOverviewEditor(AbstractHttpRequest<?> request,
			XmlEditor<AbstractHttpXmlRequestDesktopPanel.HttpResponseDocument> xmlEditor) {
		super(xmlEditor);
		this.request = request;

	}

	/**
	 * Null turns off fault detection and the Header/Body split, so the document element is
	 * rendered directly.
	 */
	@Override
	protected SoapVersion getSoapVersion() {
		return null;
	}

	/**
	 * Returns stepProperty when it is set and null otherwise; null turns off dragging values out
	 * of the text areas.
	 */
	@Override
	protected TestProperty getMessageProperty() {
		if(stepProperty!=null)
		{
			return stepProperty;
		}
		return null;
	}

	

}
