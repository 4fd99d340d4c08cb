package com.welvitro.analytics.impl.events.editor.testcase;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGraphQLQueryFromToolbar extends ActionEvent {
    public AddGraphQLQueryFromToolbar(Object... params) {
        super(params);
    }
}
