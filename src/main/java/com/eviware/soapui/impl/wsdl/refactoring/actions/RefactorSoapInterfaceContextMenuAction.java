/*
 * Context-menu variant of the refactor action: it records a main-menu analytics event, then runs
 * the full inherited flow, including the running-test guard and the license check.
 */
package com.eviware.soapui.impl.wsdl.refactoring.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlInterface;

public class RefactorSoapInterfaceContextMenuAction extends ProUpdateInterfaceAction{

    @Override
    public void perform(WsdlInterface iface, Object param) {
        Analytics.trackAction(ReadyApiActions.REFACTOR_DEFINITION_MAIN_MENU, "DefinitionType", "SOAP");

        super.perform(iface,param);
    }



}
