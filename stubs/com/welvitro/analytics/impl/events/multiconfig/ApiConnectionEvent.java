package com.welvitro.analytics.impl.events.multiconfig;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ApiConnectionEvent extends ActionEvent {
    public ApiConnectionEvent(Object... params) {
        super(params);
    }
}
