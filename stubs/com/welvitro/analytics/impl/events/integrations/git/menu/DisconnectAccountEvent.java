package com.welvitro.analytics.impl.events.integrations.git.menu;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DisconnectAccountEvent extends ActionEvent {
    public DisconnectAccountEvent(Object... params) {
        super(params);
    }
}
