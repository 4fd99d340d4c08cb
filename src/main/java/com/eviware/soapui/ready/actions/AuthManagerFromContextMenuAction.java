/*
 * Opens the same auth dialog as AuthManagerAction, but records a context-menu analytics event each
 * time the dialog content is built, then delegates to the parent.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

import java.awt.Component;

public class AuthManagerFromContextMenuAction extends AuthManagerAction {

    @Override
    protected Component buildComponent(WsdlProjectPro target) {
        Analytics.trackAction(ReadyApiActions.OPEN_AUTH_MANAGER_FROM_CONTEXT_MENU);
        return super.buildComponent(target);
    }
}
