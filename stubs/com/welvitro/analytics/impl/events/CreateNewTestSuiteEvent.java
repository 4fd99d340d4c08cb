package com.welvitro.analytics.impl.events;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CreateNewTestSuiteEvent extends ActionEvent {
    public CreateNewTestSuiteEvent(Object... params) {
        super(params);
    }
}
