package com.welvitro.analytics.impl.events.mainmenu.project;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddApiEvent extends ActionEvent {
    public AddApiEvent(Object... params) {
        super(params);
    }
}
