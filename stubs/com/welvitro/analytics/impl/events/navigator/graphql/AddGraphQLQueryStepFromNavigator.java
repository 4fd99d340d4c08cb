package com.welvitro.analytics.impl.events.navigator.graphql;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGraphQLQueryStepFromNavigator extends ActionEvent {
    public AddGraphQLQueryStepFromNavigator(Object... params) {
        super(params);
    }
}
