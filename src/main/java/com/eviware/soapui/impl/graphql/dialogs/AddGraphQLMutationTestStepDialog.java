/*
 * Supplies the mutation-specific pieces of the GraphQL add-test-step dialog by overriding hooks of
 * the shared request base dialog. These pieces are a tree panel of mutations, the error text for
 * an empty selection, the default step name, and the conversion of a picked item into a test step
 * config through GraphQLMutationTestStepFactory.
 */
package com.eviware.soapui.impl.graphql.dialogs;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.impl.wsdl.teststeps.registry.GraphQLMutationTestStepFactory;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.soapui.ui.components.ApisTreePanel;
import com.welvitro.soapui.ui.components.GraphQLMutationApisTreePanel;

public class AddGraphQLMutationTestStepDialog extends AddGraphQLRequestTestStepBaseDialog {

    private static final String TITLE = "Add GraphQL Mutation Test Step";
    private static final String NO_MUTATION_SELECTED_ERROR_MESSAGE = "Select at least one mutation or mutation request.";
    private static final String DEFAULT_TEST_STEP_NAME = "GraphQL Mutation";

    public AddGraphQLMutationTestStepDialog(ModelItem modelItem) {
        super(modelItem, TITLE);
    }

    @Override
    protected ApisTreePanel buildApisTree() {
        return new GraphQLMutationApisTreePanel(calledModelItem);
    }

    @Override
    protected TestStepConfig createTestStepConfig(ModelItem targetModelItem, String testStepName) {
        // An operation gets a new step built by createNewTestStep, and any other item goes to
        // createConfig. That cast relies on the base dialog's isTargetModelItem, which admits only
        // GraphQLOperation and GraphQLRequest, so an item of another type would raise a
        // ClassCastException here.
        if (targetModelItem instanceof GraphQLOperation) {
            return new GraphQLMutationTestStepFactory().createNewTestStep((GraphQLOperation) targetModelItem, testStepName);
        } else {
            return new GraphQLMutationTestStepFactory().createConfig((GraphQLRequest) targetModelItem, testStepName);
        }
    }

    @Override
    protected String getNoItemSelectedErrorMessage() {
        // Shown when the user confirms without picking a mutation or a mutation request.
        return NO_MUTATION_SELECTED_ERROR_MESSAGE;
    }

    @Override
    protected String getDefaultTestStepName() {
        return DEFAULT_TEST_STEP_NAME;
    }

}
