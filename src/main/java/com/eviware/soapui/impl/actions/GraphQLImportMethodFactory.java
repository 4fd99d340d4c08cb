/*
 * Factory that returns a new GraphQL import descriptor on each call; the descriptor gives its
 * label and a new project-creation action.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.support.action.SoapUIAction;

public class GraphQLImportMethodFactory implements ImportMethodFactory {
    @Override
    public ImportMethod createNewImportMethod() {
        return new GraphQLImportMethod();
    }

    public static class GraphQLImportMethod implements ImportMethod {

        public static final String LABEL = "GraphQL schema";

        @Override
        public SoapUIAction<WorkspaceImpl> getImportAction() {
            // The raw cast drops the action's generic type so it fits the
            // SoapUIAction<WorkspaceImpl> return; a new action instance is made on each call.
            return (SoapUIAction) new NewGraphQLProjectAction();
        }

        @Override
        public String getLabel() {
            return LABEL;
        }
    }
}
