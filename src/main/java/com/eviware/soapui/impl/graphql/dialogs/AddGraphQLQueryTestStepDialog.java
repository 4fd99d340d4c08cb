/*
 * Supplies the query-specific pieces of the GraphQL add-test-step dialog by overriding hooks of
 * the shared request base dialog. These pieces are a tree panel of queries, the error text for an
 * empty selection, the default step name, and the conversion of a picked item into a test step
 * config through GraphQLQueryTestStepFactory.
 */
package com.eviware.soapui.impl.graphql.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLQueryTestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.soapui.ui.components.ApisTreePanel;
import com.welvitro.soapui.ui.components.GraphQLQueryApisTreePanel;

public class AddGraphQLQueryTestStepDialog extends AddGraphQLRequestTestStepBaseDialog {

    private static final String TITLE = "Add GraphQL Query Test Step";
    private static final String NO_QUERY_SELECTED_ERROR_MESSAGE = "Select at least one query or query request.";
    private static final String DEFAULT_TEST_STEP_NAME = "GraphQL Query";

    public AddGraphQLQueryTestStepDialog(ModelItem modelItem) {
        super(modelItem, TITLE);
    }

    @Override
    protected ApisTreePanel buildApisTree() {
        return new GraphQLQueryApisTreePanel(calledModelItem);
    }

    @Override
    protected TestStepConfig createTestStepConfig(ModelItem targetModelItem, String testStepName) {
        // Operations go to createNewTestStep, and everything else is cast to GraphQLRequest for
        // createConfig. This split depends on isTargetModelItem in the base dialog letting through
        // only those two types.
        if (targetModelItem instanceof GraphQLOperation) {
            return new GraphQLQueryTestStepFactory().createNewTestStep((GraphQLOperation) targetModelItem, testStepName);
        } else {
            return new GraphQLQueryTestStepFactory().createConfig((GraphQLRequest) targetModelItem, testStepName);
        }
    }


    @Override
    protected String getNoItemSelectedErrorMessage() {
        return NO_QUERY_SELECTED_ERROR_MESSAGE;
    }

    @Override
    protected String getDefaultTestStepName() {
        // Used as the step name when none is supplied for the new query step.
        return DEFAULT_TEST_STEP_NAME;
    }
}
