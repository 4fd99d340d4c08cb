package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.impl.rpc.XmlRpcRequest;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes the "XML" source view for requests, responses and mock responses.
 */
public class XmlSourceEditorViewFactory implements RequestEditorViewFactory, ResponseEditorViewFactory {
    public String getViewId() {
        return XmlSourceEditorView.VIEW_ID;
    }

    @SuppressWarnings("unchecked")
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        if (!(editor instanceof XmlEditor<?>)) {
            return null;
        }
        XmlEditor<XmlDocument> xmlEditor = (XmlEditor<XmlDocument>) editor;
        if (modelItem instanceof WsdlRequest request) {
            return new WsdlRequestXmlSourceEditor(xmlEditor, request);
        } else if (modelItem instanceof XmlRpcRequest request) {
            return new XmlRpcRequestXmlSourceEditor(xmlEditor, request);
        } else if (modelItem instanceof WsdlMockResponse mockResponse) {
            return new XmlSourceEditorView<>(xmlEditor, mockResponse);
        }
        return new XmlSourceEditorView<>(xmlEditor, modelItem);
    }

    @SuppressWarnings("unchecked")
    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        if (!(editor instanceof XmlEditor<?>)) {
            return null;
        }
        XmlEditor<XmlDocument> xmlEditor = (XmlEditor<XmlDocument>) editor;
        if (modelItem instanceof WsdlRequest request) {
            return new WsdlResponseXmlSourceEditor(xmlEditor, request);
        } else if (modelItem instanceof WsdlMockResponse mockResponse) {
            return new WsdlMockResponseXmlSourceEditor(xmlEditor, mockResponse);
        }
        return new XmlSourceEditorView<>(xmlEditor, modelItem);
    }

    public static class WsdlRequestXmlSourceEditor extends XmlSourceEditorView<WsdlRequest> {
        public WsdlRequestXmlSourceEditor(XmlEditor<XmlDocument> xmlEditor, WsdlRequest request) {
            super(xmlEditor, request);
        }
    }

    public static class WsdlResponseXmlSourceEditor extends XmlSourceEditorView<WsdlRequest> {
        public WsdlResponseXmlSourceEditor(XmlEditor<XmlDocument> xmlEditor, WsdlRequest request) {
            super(xmlEditor, request, true, "XML");
        }
    }

    public static class XmlRpcRequestXmlSourceEditor extends XmlSourceEditorView<XmlRpcRequest> {
        public XmlRpcRequestXmlSourceEditor(XmlEditor<XmlDocument> xmlEditor, XmlRpcRequest request) {
            super(xmlEditor, request);
        }
    }
}
