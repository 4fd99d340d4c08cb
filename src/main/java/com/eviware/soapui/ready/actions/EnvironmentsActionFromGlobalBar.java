/*
 * Shows the same dialog as EnvironmentsAction, but each perform call first sends a
 * ConfigureEnvironmentsEvent to the analytics manager and then carries on with the normal flow.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.model.ModelItem;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.toolbar.global.ConfigureEnvironmentsEvent;

public class EnvironmentsActionFromGlobalBar extends EnvironmentsAction {
    @Override
    public void perform(ModelItem target, Object param) {
        Analytics.getAnalyticsManager().trackEvent(new ConfigureEnvironmentsEvent());

        super.perform(target, param);
    }
}
