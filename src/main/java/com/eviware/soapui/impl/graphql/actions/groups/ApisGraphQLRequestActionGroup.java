/*
 * Declares the action group for GraphQL requests. It holds, in order, add to test case, a
 * separator, then clone, rename and delete, each bound to the keystroke shown, with GraphQLRequest
 * as the default target.
 */
package com.eviware.soapui.impl.graphql.actions.groups;

import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.graphql.actions.AddGraphQLRequestToTestCaseAction;
import com.eviware.soapui.impl.graphql.actions.request.CloneGraphQLRequestAction;
import com.eviware.soapui.impl.graphql.actions.request.DeleteGraphQLRequestAction;
import com.eviware.soapui.impl.graphql.actions.request.RenameGraphQLRequestAction;
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

@ActionGroup(actions = {@ActionMapping(actionClass = AddGraphQLRequestToTestCaseAction.class,
        keyStroke = "menu alt A"),
    @ActionMapping(type = ActionMapping.Type.SEPARATOR),
    @ActionMapping(actionClass = CloneGraphQLRequestAction.class, keyStroke = "F9"),
    @ActionMapping(actionClass = RenameGraphQLRequestAction.class, keyStroke = "F2"),
    @ActionMapping(actionClass = DeleteGraphQLRequestAction.class, keyStroke = "shift DELETE")},
        defaultTargetType = GraphQLRequest.class)
public class ApisGraphQLRequestActionGroup extends DefaultSoapUIActionGroup<GraphQLRequest> {
    public ApisGraphQLRequestActionGroup() {
        // Passes the group's id and readable name to the default group. No behaviour is added
        // here.
        super("ApisModuleTopLevelGraphQLRequestActions", "GraphQL request actions");
    }
}
