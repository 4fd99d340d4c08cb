/*
 * Records the open-reports analytics action and then runs the parent perform, declaring the
 * license annotation on this override as well.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class ReportingFromToolbarAction extends ReportingAction {
    @Override
    @RequiresLicense(promptForValidLicense = true)
    public void perform(WsdlProjectPro target, Object param) {
        Analytics.trackAction(ReadyApiActions.OPEN_REPORTS);
        super.perform(target, param);
    }
}
