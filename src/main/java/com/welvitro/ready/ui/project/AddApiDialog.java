/*
 * Add-API dialog built on TabbedDialog with an AddApiDialogModel; on cancel it re-shows the item
 * selected in the navigator, if there is one, and records a cancel analytics event tagged with the
 * active tab's title.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.adding.CancelEvent;
import com.welvitro.ready.core.ApplicationEnvironment;

public class AddApiDialog extends TabbedDialog {

    public AddApiDialog(WsdlProject project) {
        super(new AddApiDialogModel(project));
    }

    @Override
    void onCancel() {
        ModelItem navigatorSelection = ApplicationEnvironment.getNavigator().getSelectedItem();
        if (navigatorSelection != null) {
            UISupport.selectAndShow(navigatorSelection);
        }
        Analytics.getAnalyticsManager().trackEvent(new CancelEvent(getActiveTabTitle()));
    }
}
