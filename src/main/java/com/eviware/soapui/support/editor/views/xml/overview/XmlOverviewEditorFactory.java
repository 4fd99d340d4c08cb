/*
 * Registers the "Overview" view for both request and response editors and picks the concrete view
 * from the model item's type. The response side handles WSDL requests, other HTTP requests and
 * message-exchange items. The request side handles WSDL mock responses and message-exchange items.
 * For a message exchange or mock response, the origin decides which license check applies: a mock
 * whose service is not a WsdlTestMockService needs userHasAccessToServiceV, and everything else
 * needs userHasAccessToSoapUING. A failed check yields an unlicensed placeholder, while gRPC step
 * results and unmatched types yield null.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcTestStepResult;
import com.eviware.soapui.impl.rest.panels.mock.MockResultMessageExchange;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.panels.monitor.WsdlMessageExchangeRequestXmlOverviewEditor;
import com.eviware.soapui.impl.wsdl.panels.monitor.WsdlMessageExchangeResponseXmlOverviewEditor;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.registry.ResponseEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.UnlicensedEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class XmlOverviewEditorFactory implements ResponseEditorViewFactory, RequestEditorViewFactory {
    /**
     * Also passed to every unlicensed placeholder, so a placeholder carries the same id as the
     * real view it replaces.
     */
    public static final String VIEW_ID = "Overview";

    public String getViewId() {
        return VIEW_ID;
    }

    public EditorView<?> createResponseEditorView(Editor<?> editor, ModelItem modelItem) {
        // This license gate runs before the type dispatch below. If the check fails, any of these
        // three types gets the placeholder, even a gRPC exchange that would otherwise get null.
        if (ModelSupport.isOneOf(modelItem, new Class[]{WsdlRequest.class, AbstractHttpRequest.class, MessageExchangeModelItem.class})) {
            if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
                return createUnlicensedEditorView((XmlEditor) editor);
            }

        }

        // WsdlRequest is tested before AbstractHttpRequest, so an item matching both gets the WSDL
        // view.
        if (modelItem instanceof WsdlRequest) {
            return new WsdlRequestXmlOverviewEditor((WsdlRequest) modelItem, (XmlEditor) editor);
        } else if (modelItem instanceof AbstractHttpRequest) {
            return new RestRequestXmlOverviewEditor((AbstractHttpRequest<?>) modelItem, (XmlEditor) editor);
        } else if (modelItem instanceof MessageExchangeModelItem) {
            MessageExchange messageExchange = ((MessageExchangeModelItem) modelItem).getMessageExchange();

            // Even with the license, gRPC step results get no Overview view here.
            if (messageExchange instanceof GrpcTestStepResult) {
                return null;
            }

            // Passing the gate above does not guarantee a real view. The helper chooses the
            // license check again by mock origin, so an exchange from a non-test mock service
            // still gets a placeholder when userHasAccessToServiceV fails.
            return getMessageExchangeResponseEditorView((XmlEditor) editor, (MessageExchangeModelItem) modelItem);
        } else {
            return null;
        }
    }

    protected EditorView<?> getMessageExchangeResponseEditorView(XmlEditor editor, MessageExchangeModelItem modelItem) {
        MessageExchange messageExchange = modelItem.getMessageExchange();

        // The condition holds only for a mock result with a non-null mock operation whose service
        // is not a WsdlTestMockService. A null mock operation, a test mock service, or any
        // non-mock exchange falls to the else branch. In that branch, a plain recorded exchange
        // needs userHasAccessToSoapUING.
        if (messageExchange instanceof MockResultMessageExchange &&
                    ((MockResultMessageExchange) messageExchange).getMockResult().getMockOperation() != null &&
                    !(((MockResultMessageExchange) messageExchange).getMockResult().getMockOperation().getMockService() instanceof WsdlTestMockService)) {

            if (LicenseCheckUtils.userHasAccessToServiceV()) {
                return new WsdlMessageExchangeResponseXmlOverviewEditor(modelItem, editor);
            } else {
                return createUnlicensedEditorView(editor);
            }
        } else {
            if (LicenseCheckUtils.userHasAccessToSoapUING()) {
                return new WsdlMessageExchangeResponseXmlOverviewEditor(modelItem, editor);
            } else {
                return createUnlicensedEditorView(editor);
            }
        }
    }

    /**
     * Every license failure in this factory is routed through here, so overriding this method
     * changes the placeholder for all of them at once.
     */
    protected UnlicensedEditorView createUnlicensedEditorView(XmlEditor editor) {
        return new UnlicensedEditorView(VIEW_ID, editor);
    }

    /**
     * Unlike the response side, there is no license gate up front, and each branch performs its
     * own check.
     */
    public EditorView<?> createRequestEditorView(Editor<?> editor, ModelItem modelItem) {
        if (modelItem instanceof WsdlMockResponse) {
            // A mock response under a WsdlTestMockService needs the same license as test requests,
            // while any other mock service needs userHasAccessToServiceV. Both licensed paths
            // build the same view class.
            if (((WsdlMockResponse) modelItem).getMockOperation().getMockService() instanceof WsdlTestMockService) {
                if (LicenseCheckUtils.userHasAccessToSoapUING()) {
                    return new WsdlMockResponseXmlOverviewEditor((WsdlMockResponse) modelItem, (XmlEditor) editor);
                } else {
                    return createUnlicensedEditorView((XmlEditor) editor);
                }
            } else {
                if (LicenseCheckUtils.userHasAccessToServiceV()) {
                    return new WsdlMockResponseXmlOverviewEditor((WsdlMockResponse) modelItem, (XmlEditor) editor);
                } else {
                    return createUnlicensedEditorView((XmlEditor) editor);
                }
            }
        } else if (modelItem instanceof MessageExchangeModelItem) {
            MessageExchange messageExchange = ((MessageExchangeModelItem) modelItem).getMessageExchange();

            // As on the response side, gRPC step results get no request Overview view.
            if (messageExchange instanceof GrpcTestStepResult) {
                return null;
            }

            return getMessageExchangeRequestEditorView((XmlEditor) editor, (MessageExchangeModelItem) modelItem);
        } else {
            return null;
        }
    }


    protected EditorView<?> getMessageExchangeRequestEditorView(XmlEditor editor, MessageExchangeModelItem modelItem) {
        MessageExchange messageExchange = modelItem.getMessageExchange();

        // Applies the same origin test and license split as the response helper, but the licensed
        // result is the request-side exchange view.
        if (messageExchange instanceof MockResultMessageExchange &&
                    ((MockResultMessageExchange) messageExchange).getMockResult().getMockOperation() != null &&
                    !(((MockResultMessageExchange) messageExchange).getMockResult().getMockOperation().getMockService() instanceof WsdlTestMockService)) {

            if (LicenseCheckUtils.userHasAccessToServiceV()) {
                return new WsdlMessageExchangeRequestXmlOverviewEditor(modelItem, editor);
            } else {
                return createUnlicensedEditorView(editor);
            }
        } else {
            if (LicenseCheckUtils.userHasAccessToSoapUING()) {
                return new WsdlMessageExchangeRequestXmlOverviewEditor(modelItem, editor);
            } else {
                return createUnlicensedEditorView(editor);
            }
        }
    }


    /**
     * Overview view for a JDBC request step. It reports no SOAP version, and its message property
     * is a "Response" property on the step itself, created on first call and reused afterwards.
     */
    public static class JdbcResponseXmlOverviewEditor extends AbstractXmlOverviewEditorView<XmlDocument> {
        private final JdbcRequestTestStep request;
        private DefaultTestStepProperty stepProperty;

        public JdbcResponseXmlOverviewEditor(JdbcRequestTestStep request, XmlEditor<XmlDocument> xmlEditor) {
            super(xmlEditor);

            this.request = request;
        }

        @Override
        protected SoapVersion getSoapVersion() {
            return null;
        }

        @Override
        protected TestProperty getMessageProperty() {
            if (stepProperty == null) {
                stepProperty = new DefaultTestStepProperty("Response", request);
            }
            return stepProperty;
        }
    }
}
