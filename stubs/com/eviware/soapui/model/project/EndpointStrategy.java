package com.eviware.soapui.model.project;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface EndpointStrategy {
    void init(Project project);

    void release();

    default void filterRequest(SubmitContext context, Request request) {
    }

    default void onSave() {
    }
}
