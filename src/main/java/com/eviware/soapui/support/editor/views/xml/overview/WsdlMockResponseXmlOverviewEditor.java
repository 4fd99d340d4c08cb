/*
 * Shows a WSDL mock response in the overview, taking both the SOAP version and the message
 * property from the WsdlMockResponse.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class WsdlMockResponseXmlOverviewEditor extends AbstractXmlOverviewEditorView<XmlDocument>
{
    private final WsdlMockResponse mockResponse;
    private TestProperty stepProperty;

    public WsdlMockResponseXmlOverviewEditor( WsdlMockResponse mockResponse, XmlEditor<XmlDocument> xmlEditor )
    {
        super( xmlEditor );
        this.mockResponse = mockResponse;
    }

    /**
     * Using the mock response's SOAP version turns on fault detection and the Header/Body split in
     * the overview.
     */
    @Override
    protected SoapVersion getSoapVersion()
    {
        return mockResponse.getSoapVersion();
    }

    /**
     * Looks up the "Request" property on first use and caches it. While that lookup returns null,
     * it runs again on every call.
     */
    @Override
    protected TestProperty getMessageProperty()
    {
        if( stepProperty == null )
        {
            stepProperty = mockResponse.getProperty( "Request" );

        }

        return stepProperty;
    }
}
