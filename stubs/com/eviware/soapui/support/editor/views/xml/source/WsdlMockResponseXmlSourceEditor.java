package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Source view of a mock response's message.
 */
public class WsdlMockResponseXmlSourceEditor extends XmlSourceEditorView<WsdlMockResponse> {
    public WsdlMockResponseXmlSourceEditor(XmlEditor<XmlDocument> xmlEditor, WsdlMockResponse mockResponse) {
        super(xmlEditor, mockResponse);
    }

    public WsdlMockResponse getMockResponse() {
        return getModelItem();
    }
}
