/*
 * Tracks a configure-JMS event in perform before the parent's null check runs, so the event is
 * sent even when the target is null and no dialog opens.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.toolbar.global.ConfigureJmsEvent;

public class JmsFromToolbarAction extends JmsAction {
    @Override
    public void perform(WsdlProjectPro target, Object param) {
        Analytics.getAnalyticsManager().trackEvent(new ConfigureJmsEvent());
        super.perform(target, param);
    }
}
