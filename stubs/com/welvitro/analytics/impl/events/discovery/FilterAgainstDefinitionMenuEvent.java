package com.welvitro.analytics.impl.events.discovery;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class FilterAgainstDefinitionMenuEvent extends ActionEvent {
    public FilterAgainstDefinitionMenuEvent(Object... params) {
        super(params);
    }
}
