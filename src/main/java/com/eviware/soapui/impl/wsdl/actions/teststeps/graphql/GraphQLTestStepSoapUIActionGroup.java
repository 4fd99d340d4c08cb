/*
 * Builds the action mappings for GraphQL request test steps from the inherited test step mappings.
 * On a call made while the group is not yet initialized, it also inserts a mapping for the GraphQL
 * request editor action, bound to shift ENTER.
 */
package com.eviware.soapui.impl.wsdl.actions.teststeps.graphql;

import com.eviware.soapui.impl.wsdl.actions.teststep.WsdlTestStepSoapUIActionGroup;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStepWithSchema;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.action.support.DefaultActionMapping;
import com.eviware.soapui.support.action.support.SoapUIActionMappingList;

public class GraphQLTestStepSoapUIActionGroup extends WsdlTestStepSoapUIActionGroup {

    public GraphQLTestStepSoapUIActionGroup(String actionGroup, String typeName) {
        super(actionGroup, typeName);
    }

    @Override
    public SoapUIActionMappingList<WsdlTestStep> getActionMappings(WsdlTestStep target) {
        // This is read before the super call so that the insertion below happens only on a call
        // that found the group uninitialized.
        boolean init = isInitialized();
        SoapUIActionMappingList result = super.getActionMappings(target);

        if (!init) {
            DefaultActionMapping<GraphQLTestRequestTestStepWithSchema> showRequest = new DefaultActionMapping<GraphQLTestRequestTestStepWithSchema>(ShowGraphQLRequestEditorAction.SOAPUI_ACTION_ID,
                    "shift ENTER", null, false, null);

            // Index 1 makes the editor mapping the second entry, right after the first inherited
            // one.
            result.add(1, showRequest);
        }

        return result;
    }

}
