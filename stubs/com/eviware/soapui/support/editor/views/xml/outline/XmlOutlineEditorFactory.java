package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes the "Outline" view for XML editors: the program's view for the editor's model item (a test
 * request, a mock response step or the response of its mock service, a mock response), else the
 * plain view.
 */
public class XmlOutlineEditorFactory implements RequestEditorViewFactory, ResponseEditorViewFactory {
    public static final String VIEW_ID = XmlOutlineEditorView.VIEW_ID;

    public String getViewId() {
        return VIEW_ID;
    }

    @SuppressWarnings("unchecked")
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        if (!(editor instanceof XmlEditor<?> xmlEditor)) {
            return null;
        }
        if (modelItem instanceof TestRequest testRequest) {
            return new TestRequestXmlOutlineEditorView(xmlEditor, testRequest);
        }
        if (modelItem instanceof WsdlMockResponseTestStep mockResponseStep) {
            return new MockRequestTestStepXmlOutlineEditorView(xmlEditor, mockResponseStep);
        }
        return new XmlOutlineEditorView((XmlEditor<XmlDocument>) xmlEditor, modelItem, XmlOutlineEditorView.Mode.REQUEST);
    }

    @SuppressWarnings("unchecked")
    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        if (!(editor instanceof XmlEditor<?> xmlEditor)) {
            return null;
        }
        if (modelItem instanceof WsdlMockResponseTestStep mockResponseStep) {
            return new MockResponseStepXmlOutlineEditorView(xmlEditor, mockResponseStep);
        }
        if (modelItem instanceof WsdlMockResponse mockResponse
                && mockResponse.getMockOperation().getMockService() instanceof WsdlTestMockService testMockService) {
            return new MockResponseStepXmlOutlineEditorView(xmlEditor, testMockService.getMockResponseStep());
        }
        if (modelItem instanceof WsdlMockResponse mockResponse) {
            return new MockResponseXmlOutlineEditorView((XmlEditor<XmlDocument>) xmlEditor, mockResponse);
        }
        return new XmlOutlineEditorView((XmlEditor<XmlDocument>) xmlEditor, modelItem, XmlOutlineEditorView.Mode.RESPONSE);
    }
}
