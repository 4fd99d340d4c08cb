/*
 * Tracks a context-menu action when the database dialog builds its content, then returns the same
 * connection panel as its parent.
 */
package com.welvitro.ready.ui.actions.toolbar;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.awt.Component;

public class JdbcFromContextMenuAction extends JdbcAction {
    @Override
    protected Component buildComponent(WsdlProjectPro target) {
        Analytics.trackAction(ReadyApiActions.OPEN_JDBC_FROM_CONTEXT_MENU);
        return super.buildComponent(target);
    }
}
