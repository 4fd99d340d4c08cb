/*
 * Records a context-menu analytics action each time the events dialog builds its content, then
 * builds the same event handler panel as its parent.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.awt.Component;

public class EventsFromContextMenuAction extends EventsAction {
    @Override
    protected Component buildComponent(WsdlProjectPro target) {
        Analytics.trackAction(ReadyApiActions.OPEN_EVENTS_FROM_CONTEXT_MENU);
        return super.buildComponent(target);
    }
}
