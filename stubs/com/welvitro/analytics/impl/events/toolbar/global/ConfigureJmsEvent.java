package com.welvitro.analytics.impl.events.toolbar.global;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ConfigureJmsEvent extends ActionEvent {
    public ConfigureJmsEvent(Object... params) {
        super(params);
    }
}
