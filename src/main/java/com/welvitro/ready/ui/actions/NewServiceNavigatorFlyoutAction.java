package com.welvitro.ready.ui.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.navigator.menu.flyout.ApiAddEvent;

/**
 * Invokes New Service dialog from the Navigator flyout menu and sends an event.
 */
public class NewServiceNavigatorFlyoutAction extends NewServiceSoapUIAction {
    @Override
    public void perform(WsdlProject wsdlProject, Object o) {
        // Tracked first, then the shared New Service action opens the dialog for this project.
        Analytics.getAnalyticsManager().trackEvent(new ApiAddEvent());
        super.perform(wsdlProject, o);
    }
}
