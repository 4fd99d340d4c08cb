/*
 * Tracks the reports context-menu action inside perform, which carries the same license annotation
 * as its parent, then runs the parent's reporting dialog action.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class ReportingFromContextMenuAction extends ReportingAction {
    @Override
    @RequiresLicense(promptForValidLicense = true)
    public void perform(WsdlProjectPro target, Object param) {
        Analytics.trackAction(ReadyApiActions.OPEN_REPORTS_FROM_CONTEXT_MENU);
        super.perform(target, param);
    }
}
