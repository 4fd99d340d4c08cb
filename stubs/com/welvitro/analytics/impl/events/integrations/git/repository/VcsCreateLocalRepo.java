package com.welvitro.analytics.impl.events.integrations.git.repository;

import com.welvitro.analytics.api.ActionEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class VcsCreateLocalRepo extends ActionEvent {
    public VcsCreateLocalRepo(Object... params) {
        super(params);
    }
}
