/*
 * Records an APIs-overview add-button analytics event and then opens the Add API dialog for the
 * project passed to the constructor, which may be null.
 */
package com.welvitro.ready.ui.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.apis.ApisOverviewAddButtonEvent;

import java.awt.event.ActionEvent;

import javax.annotation.Nullable;

/**
 * Triggers the New Service dialog for the project and sends an event.
 */
public class AddApiApisOverviewAction extends NewServiceAction {
    public AddApiApisOverviewAction(@Nullable WsdlProject project) {
        super(project);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Tracking comes first, so the event is sent even if showing the dialog fails.
        Analytics.getAnalyticsManager().trackEvent(new ApisOverviewAddButtonEvent());
        super.actionPerformed(e);
    }
}
