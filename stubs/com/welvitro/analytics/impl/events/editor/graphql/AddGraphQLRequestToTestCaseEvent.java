package com.welvitro.analytics.impl.events.editor.graphql;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGraphQLRequestToTestCaseEvent extends ActionEvent {
    public AddGraphQLRequestToTestCaseEvent(Object... params) {
        super(params);
    }
}
