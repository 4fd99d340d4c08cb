/*
 * Opens the GraphQL request that a schema-backed GraphQL test step belongs to. perform asks the
 * step for its operation and looks up a request on it by the id of the step's test request. It
 * shows that request, or the operation itself when no request has that id. The action's name and
 * description come from this class's message bundle.
 */
package com.eviware.soapui.impl.wsdl.actions.teststeps.graphql;

import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStepWithSchema;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

@ActionConfiguration(targetType = GraphQLTestRequestTestStepWithSchema.class)
public class ShowGraphQLRequestEditorAction extends AbstractSoapUIAction<GraphQLTestRequestTestStepWithSchema> {
    private final static MessageSupport messages = new MessageSupport(ShowGraphQLRequestEditorAction.class);

    public static final String SOAPUI_ACTION_ID = "ShowGraphQLRequestEditorAction";

    public ShowGraphQLRequestEditorAction() {
        super(messages.get("ShowGraphQLRequestEditorAction.Name"), messages.get("ShowGraphQLRequestEditorAction.Description"));
    }

    public void perform(GraphQLTestRequestTestStepWithSchema testStep, Object param) {
        GraphQLOperation operation = testStep.getGraphQLOperation();

        // A step with no linked operation has nothing to show, so the action returns without
        // selecting anything.
        if (operation == null) {
            return;
        }

        // The match is by id only, so a request copied into the step under a different id leads to
        // the operation fallback.
        Request graphQLRequest = operation.getRequestById(testStep.getTestRequest().getId());

        if (graphQLRequest != null) {
            UISupport.selectAndShow(graphQLRequest);
        } else {
            UISupport.selectAndShow(operation);
        }
    }
}
