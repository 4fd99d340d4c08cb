package com.welvitro.ready.ui.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.navigator.AddApiFromRightClickMenu;

/**
 * Invokes New Service dialog from right-click menu and sends an event.
 */
public class AddApiContextMenuAction extends NewServiceSoapUIAction {
    @Override
    public void perform(WsdlProject wsdlProject, Object o) {
        // Tracked first, then the shared New Service action opens the dialog for the given
        // project.
        Analytics.getAnalyticsManager().trackEvent(new AddApiFromRightClickMenu());
        super.perform(wsdlProject, o);
    }
}
