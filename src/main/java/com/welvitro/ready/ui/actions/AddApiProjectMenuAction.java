package com.welvitro.ready.ui.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.mainmenu.project.AddApiEvent;

/**
 * Invokes New Service dialog from main menu and sends an event.
 */
public class AddApiProjectMenuAction extends NewServiceSoapUIAction {
    @Override
    public void perform(WsdlProject wsdlProject, Object o) {
        // Tracked first, then the shared New Service action opens the dialog for this project.
        Analytics.getAnalyticsManager().trackEvent(new AddApiEvent());
        super.perform(wsdlProject, o);
    }
}
