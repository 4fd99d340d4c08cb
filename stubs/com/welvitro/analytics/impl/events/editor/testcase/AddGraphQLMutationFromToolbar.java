package com.welvitro.analytics.impl.events.editor.testcase;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddGraphQLMutationFromToolbar extends ActionEvent {
    public AddGraphQLMutationFromToolbar(Object... params) {
        super(params);
    }
}
