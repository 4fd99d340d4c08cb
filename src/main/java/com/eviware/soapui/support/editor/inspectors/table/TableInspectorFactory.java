/*
 * Decides, for each request or response editor, whether to attach a table inspector and which one.
 * Both creation methods look up the editor's Outline view. When that view is an XML outline and
 * the model item carries XML content, they build a TableInspector over it. When the view is an
 * UnlicensedEditorView, they return a placeholder inspector named Table. Otherwise they return
 * null, and no inspector is attached. The two protected checks decide what counts as XML content
 * for each side.
 */
package com.eviware.soapui.support.editor.inspectors.table;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.inspectors.UnlicensedEditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.xml.XmlUtils;

public class TableInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory {

    /**
     * Returned by getInspectorId; the placeholder inspectors are built with the same literal.
     */
    public static final String INSPECTOR_ID = "Table";

    @Override
    public String getInspectorId() {
        return INSPECTOR_ID;
    }

    @Override
    public EditorInspector<?> createRequestInspector(Editor<?> editor, ModelItem modelItem) {
        EditorView xmlOutline = editor.getView("Outline");
        // The cast to XmlEditor means an editor exposing an XmlOutlineEditorView must also be an
        // XmlEditor. The model item is passed on only for mock responses; other items give the
        // inspector null.
        if(xmlOutline instanceof XmlOutlineEditorView && hasRequestXmlMessage(modelItem)) {
            return new TableInspector((XmlOutlineEditorView)xmlOutline, (XmlEditor)editor, modelItem instanceof WsdlMockResponse
                    ? modelItem :null);
        } else if (xmlOutline instanceof UnlicensedEditorView) {
            return  new UnlicensedEditorInspector("Table");
        }
        return null;
    }

    @Override
    public EditorInspector<?> createResponseInspector(Editor<?> editor, ModelItem modelItem) {
        EditorView xmlOutline = editor.getView("Outline");
        if(xmlOutline instanceof XmlOutlineEditorView && hasResponseXmlMessage(modelItem)) {
            // Mirrors the request side, but here the model item is forwarded only when it is a
            // WsdlTestRequest.
            return new TableInspector((XmlOutlineEditorView)xmlOutline, (XmlEditor)editor, modelItem instanceof WsdlTestRequest
                    ? modelItem : null);
        } else if (xmlOutline instanceof UnlicensedEditorView) {
            return  new UnlicensedEditorInspector("Table");
        }
        return null;
    }

    /**
     * For a message exchange, true only when an exchange exists and its response content looks
     * like XML. Any AbstractHttpRequest passes without its content being inspected, unlike in the
     * request check.
     */
    protected boolean hasResponseXmlMessage(ModelItem modelItem) {
        if (modelItem instanceof MessageExchangeModelItem) {
            MessageExchangeModelItem messageExchange = (MessageExchangeModelItem) modelItem;
            return messageExchange.getMessageExchange() != null
                    && XmlUtils.seemsToBeXml(messageExchange.getMessageExchange().getResponseContent())
                    ? true : false;
        } else if (modelItem instanceof AbstractHttpRequest) {
            return true;
        }

        return false;
    }

    /**
     * Same shape as the response check, except that an AbstractHttpRequest must also have request
     * content that looks like XML. Any other model item yields false.
     */
    protected boolean hasRequestXmlMessage(ModelItem modelItem) {
        if (modelItem instanceof MessageExchangeModelItem) {
            MessageExchangeModelItem messageExchange = (MessageExchangeModelItem) modelItem;
            return messageExchange.getMessageExchange() != null
                    && XmlUtils.seemsToBeXml(messageExchange.getMessageExchange().getRequestContent()
            ) ? true : false;
        } else if(modelItem instanceof AbstractHttpRequest) {
            AbstractHttpRequest abstractHttpRequest = (AbstractHttpRequest) modelItem;
            return  XmlUtils.seemsToBeXml(abstractHttpRequest.getRequestContent());
        }
        return false;
    }
}
