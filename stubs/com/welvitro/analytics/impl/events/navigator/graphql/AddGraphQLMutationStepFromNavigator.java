package com.welvitro.analytics.impl.events.navigator.graphql;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGraphQLMutationStepFromNavigator extends ActionEvent {
    public AddGraphQLMutationStepFromNavigator(Object... params) {
        super(params);
    }
}
