/*
 * Sends a configure-databases analytics event each time the dialog content is built, then
 * delegates to the parent to build the database connection panel.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.toolbar.global.ConfigureDatabasesEvent;

import java.awt.Component;

public class JdbcFromToolbarAction extends JdbcAction {

    @Override
    protected Component buildComponent(WsdlProjectPro target) {
        Analytics.getAnalyticsManager().trackEvent(new ConfigureDatabasesEvent());
        return super.buildComponent(target);
    }

}
