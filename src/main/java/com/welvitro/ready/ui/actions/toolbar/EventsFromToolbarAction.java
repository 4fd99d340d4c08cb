/*
 * Sends a configure-events analytics event whenever the dialog content is built, then returns the
 * parent's event handler panel, so tracking happens once per dialog shown.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.toolbar.global.ConfigureEventsEvent;

import java.awt.Component;

public class EventsFromToolbarAction extends EventsAction{
    @Override
    protected Component buildComponent(WsdlProjectPro target) {
        Analytics.getAnalyticsManager().trackEvent(new ConfigureEventsEvent());
        return super.buildComponent(target);
    }
}
