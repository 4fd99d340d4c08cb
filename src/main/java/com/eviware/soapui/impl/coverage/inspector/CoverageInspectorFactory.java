/*
 * Chooses which coverage inspector, if any, an editor gets for a request or response pane, based
 * on the runtime type of the model item. Every branch that builds a real inspector is gated by a
 * LicenseCheckUtils access check; when that check fails, an UnlicensedEditorInspector with the
 * same id is returned. Requests, mock responses and message exchanges each map to their own
 * request-side and response-side inspector subclass. Model items that match no branch, message
 * exchanges that are not WsdlMessageExchange, and mock responses without an operation get null.
 */
package com.eviware.soapui.impl.coverage.inspector;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.submit.WsdlMessageExchange;
import com.eviware.soapui.impl.wsdl.submit.transports.http.WsdlResponse;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.ready.LicenseCheckUtils;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.inspectors.UnlicensedEditorInspector;
import com.eviware.soapui.support.editor.registry.RequestInspectorFactory;
import com.eviware.soapui.support.editor.registry.ResponseInspectorFactory;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class CoverageInspectorFactory implements RequestInspectorFactory, ResponseInspectorFactory {
    /**
     * Returned by getInspectorId and passed to every UnlicensedEditorInspector, so real and
     * placeholder inspectors report the same id.
     */
    public static final String INSPECTOR_ID = "Coverage";

    @Override
    public String getInspectorId() {
        return INSPECTOR_ID;
    }

    @Override
    public EditorInspector<?> createRequestInspector(Editor<?> editor, ModelItem modelItem) {
        // The editor is cast to XmlEditor without a check, so callers must pass an XML editor for
        // these model items.
        if (modelItem instanceof WsdlRequest request) {
            if (LicenseCheckUtils.userHasAccessToSoapUING()) {
                return new RequestCoverageInspector((XmlEditor) editor, request);
            } else {
                return new UnlicensedEditorInspector(INSPECTOR_ID);
            }
        } else if (modelItem instanceof WsdlMockResponse) {
            // For mock responses, access is checked against the specific mock response, not only
            // against the user.
            if (LicenseCheckUtils.userHasAccessToMockResponse((WsdlMockResponse) modelItem)) {
                return new MockRequestCoverageInspector((XmlEditor) editor, (WsdlMockResponse) modelItem);
            } else {
                return new UnlicensedEditorInspector(INSPECTOR_ID);
            }
        } else if (modelItem instanceof MessageExchangeModelItem) {
            MessageExchange messageExchange = ((MessageExchangeModelItem) modelItem).getMessageExchange();
            // Message exchanges of other types fall through to null, not to an unlicensed
            // placeholder.
            if (messageExchange instanceof WsdlMessageExchange) {
                if (LicenseCheckUtils.hasLicenseForWsdlMessageExchange((WsdlMessageExchange) messageExchange)) {
                    return new MessageExchangeRequestCoverageInspector((XmlEditor) editor,
                            (MessageExchangeModelItem) modelItem);
                } else {
                    return new UnlicensedEditorInspector(INSPECTOR_ID);
                }
            }
        }
        return null;
    }

    @Override
    public EditorInspector<?> createResponseInspector(Editor<?> editor, ModelItem modelItem) {
        // One access check covers both WsdlResponse and WsdlRequest, so the two typed branches
        // below need no check of their own.
        if (ModelSupport.isOneOf(modelItem, WsdlResponse.class, WsdlRequest.class) && !LicenseCheckUtils
                .userHasAccessToSoapUING()) {

            return new UnlicensedEditorInspector(INSPECTOR_ID);

        } else if (modelItem instanceof WsdlResponse response) {
            // A response is measured against the coverage of the request that produced it.
            WsdlRequest request = response.getRequest();
            return new ResponseCoverageInspector((XmlEditor) editor, request);

        } else if (modelItem instanceof WsdlRequest request) {
            return new ResponseCoverageInspector((XmlEditor) editor, request);

        } else if (modelItem instanceof WsdlMockResponse) {
            // Access is granted either when the check treats the mock response as a test step's
            // response, or by the user-level access check.
            if (LicenseCheckUtils.isMockTestStepResponse(((WsdlMockResponse) modelItem))
                    || LicenseCheckUtils.userHasAccessToServiceV()) {
                // With no operation there is nothing to measure coverage against, so no inspector
                // is created, not even the unlicensed one.
                if (((WsdlMockResponse) modelItem).getOperation() == null) {
                    return null;
                } else {
                    return new MockResponseCoverageInspector((XmlEditor) editor, (WsdlMockResponse) modelItem);
                }
            } else {
                return new UnlicensedEditorInspector(INSPECTOR_ID);
            }
        } else if (modelItem instanceof MessageExchangeModelItem) {
            MessageExchange messageExchange = ((MessageExchangeModelItem) modelItem).getMessageExchange();
            if (messageExchange instanceof WsdlMessageExchange) {
                if (LicenseCheckUtils.hasLicenseForWsdlMessageExchange((WsdlMessageExchange) messageExchange)) {
                    return new MessageExchangeResponseCoverageInspector((XmlEditor) editor,
                            (MessageExchangeModelItem) modelItem);

                } else {
                    return new UnlicensedEditorInspector(INSPECTOR_ID);
                }
            }
        }
        return null;
    }

}
