/*
 * Extends the base source-editor factory under the view id "XML". It substitutes its own views for
 * WSDL requests, XML-RPC requests and WSDL mock responses and defers to the base factory
 * otherwise. WSDL request views depend on a license check, and mock response views on a
 * per-response license check. A licensed mock response then gets one of two views depending on
 * whether it is a WsdlMockResponsePro: a property-expansion popup listener tied to the view's
 * lifecycle, or a get-data menu item. GraphQL items get no response view.
 */
package com.eviware.soapui.support.editor.views.xml.source;

import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.GraphQLTestRequest;
import com.eviware.soapui.impl.rpc.XmlRpcRequest;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockResponsePro;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlEditorView;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;

public class ProXmlSourceEditorFactory extends XmlSourceEditorViewFactory implements RequestEditorViewFactory, ResponseEditorViewFactory {
    public XmlEditorView createEditorView(XmlEditor editor) {
        // The view is created with a null request, so no WSDL request backs it.
        return new ProResponseXmlSourceEditorView(editor, null);
    }

    @Override
    public String getViewId() {
        return "XML";
    }


    @Override
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        // Without the license, a WSDL request skips this branch and, unless it is also an
        // XmlRpcRequest, is handled by the base factory. XML-RPC requests get the derived view
        // with no license check.
        if (LicenseCheckUtils.userHasAccessToSoapUING() && modelItem instanceof WsdlRequest) {
            return new ProRequestXmlSourceEditorView((XmlEditor) editor, (WsdlRequest) modelItem);
        } else if (modelItem instanceof XmlRpcRequest) {
            return new ProXmlRpcRequestXmlSourceEditor((XmlEditor) editor, (XmlRpcRequest) modelItem);
        } else {
            return super.createRequestEditorView(editor, modelItem);
        }
    }

    @Override
    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        // As on the request side, an unlicensed WSDL request continues down the chain and reaches
        // the base factory.
        if (modelItem instanceof WsdlRequest && LicenseCheckUtils.userHasAccessToSoapUING()) {
            return new ProResponseXmlSourceEditorView((XmlEditor) editor, (WsdlRequest) modelItem);
        } else if (modelItem instanceof WsdlMockResponse) {
            // A failed per-response check hands the mock response to the base factory rather than
            // returning null or a placeholder.
            if (LicenseCheckUtils.userHasAccessToMockResponse((WsdlMockResponse) modelItem)) {
                if (isMockResponseForServiceV(modelItem)) {
                    // The listener is enabled after super.buildUI() and disabled after
                    // super.release(), pairing the enable and disable calls on the same input
                    // area.
                    return new WsdlMockResponseXmlSourceEditor((XmlEditor) editor, (WsdlMockResponse) modelItem) {

                        @Override
                        protected void buildUI() {
                            super.buildUI();
                            PropertyExpansionPopupListener.enable(getInputArea(), getMockResponse());
                        }

                        @Override
                        public void release() {
                            super.release();
                            PropertyExpansionPopupListener.disable(getInputArea());
                        }
                    };
                } else {
                    // Any other licensed mock response replaces the inherited popup with a
                    // get-data menu item.
                    return new WsdlMockResponseXmlSourceEditor((XmlEditor) editor, (WsdlMockResponse) modelItem) {
                        @Override
                        protected void addPropertyExpansionPopup() {
                            PropertyExpansionUI.addGetDataMenuItem(getInputArea(), getMockResponse());
                        }
                    };
                }
            } else {
                return super.createResponseEditorView(editor, modelItem);
            }
        } else if (modelItem instanceof GraphQLTestRequest || modelItem instanceof GraphQLRequest) {
            return null;
        } else {
            return super.createResponseEditorView(editor, modelItem);
        }
    }

    private boolean isMockResponseForServiceV(ModelItem modelItem) {
        return modelItem instanceof WsdlMockResponsePro;
    }


    /**
     * XML-RPC counterpart of the request source view. Test requests get the get-data menu item,
     * and other requests keep the inherited popup.
     */
    public static class ProXmlRpcRequestXmlSourceEditor extends XmlSourceEditorViewFactory.XmlRpcRequestXmlSourceEditor {
        public ProXmlRpcRequestXmlSourceEditor(XmlEditor xmlEditor, XmlRpcRequest request) {
            super(xmlEditor, request);
        }

        @Override
        protected void addPropertyExpansionPopup() {
            if (getModelItem() instanceof TestRequest) {
                PropertyExpansionUI.addGetDataMenuItem(getInputArea(), getModelItem());
            } else {
                super.addPropertyExpansionPopup();
            }
        }
    }
}
