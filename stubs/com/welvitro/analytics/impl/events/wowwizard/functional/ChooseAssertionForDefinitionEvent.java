package com.welvitro.analytics.impl.events.wowwizard.functional;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ChooseAssertionForDefinitionEvent extends ActionEvent {
    public ChooseAssertionForDefinitionEvent(Object... params) {
        super(params);
    }
}
