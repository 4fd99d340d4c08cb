package com.welvitro.analytics.impl.events.editor.project;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ClickTryServiceVProEvent extends ActionEvent {
    public ClickTryServiceVProEvent(Object... params) {
        super(params);
    }
}
