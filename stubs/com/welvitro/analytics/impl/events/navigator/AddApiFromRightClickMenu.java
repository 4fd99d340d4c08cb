package com.welvitro.analytics.impl.events.navigator;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AddApiFromRightClickMenu extends ActionEvent {
    public AddApiFromRightClickMenu(Object... params) {
        super(params);
    }
}
