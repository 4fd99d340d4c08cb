package com.welvitro.analytics.impl.events.addstepwindow.graphql;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ClickCreateTestEvent extends ActionEvent {
    public ClickCreateTestEvent(Object... params) {
        super(params);
    }
}
