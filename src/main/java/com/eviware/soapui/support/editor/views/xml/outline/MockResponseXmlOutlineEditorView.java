/*
 * Gives the outline editor for a standalone mock response its message, the property named Response
 * on that mock response, with the view in RESPONSE mode.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class MockResponseXmlOutlineEditorView extends XmlOutlineEditorView
{

    private final WsdlMockResponse mockResponse;

    @SuppressWarnings( "unchecked" )
    public MockResponseXmlOutlineEditorView( XmlEditor<XmlDocument> xmlEditor, WsdlMockResponse mockResponse )
    {
        super( xmlEditor, mockResponse, XmlOutlineEditorView.Mode.RESPONSE );
        this.mockResponse = mockResponse;
    }

    public TestProperty getMessageProperty()
    {
        return mockResponse.getProperty( "Response" );
    }

}
