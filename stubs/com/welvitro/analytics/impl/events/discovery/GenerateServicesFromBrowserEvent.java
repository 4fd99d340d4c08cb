package com.welvitro.analytics.impl.events.discovery;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GenerateServicesFromBrowserEvent extends ActionEvent {
    public GenerateServicesFromBrowserEvent(Object... params) {
        super(params);
    }
}
