/*
 * Supplies the Overview view for a WSDL request. It reads the SOAP version through the request's
 * operation and interface. Only when the request is a test request does it also supply a
 * "Response" property tied to that request's test step, created on first use and then reused.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class WsdlRequestXmlOverviewEditor extends AbstractXmlOverviewEditorView<XmlDocument> {
    private final WsdlRequest request;
    private DefaultTestStepProperty stepProperty;

    public WsdlRequestXmlOverviewEditor(WsdlRequest request, XmlEditor<XmlDocument> xmlEditor) {

        super(xmlEditor);
        this.request = request;
    }

    @Override
    protected SoapVersion getSoapVersion() {
        return request.getOperation().getInterface().getSoapVersion();
    }

    @Override
    protected TestProperty getMessageProperty() {
        // Once created, the same property object is returned on every later call.
        if (stepProperty != null) {
            return stepProperty;
        }

        if (request instanceof WsdlTestRequest) {
            stepProperty = new DefaultTestStepProperty("Response", ((WsdlTestRequest) request).getTestStep());
            return stepProperty;
        }
        // A plain WSDL request has no test step to bind to, so nothing is returned. Because
        // nothing is cached in this case, the type check runs again on each call.
        return null;
    }

}
