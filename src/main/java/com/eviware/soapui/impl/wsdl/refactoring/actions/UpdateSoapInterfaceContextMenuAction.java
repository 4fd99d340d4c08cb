/*
 * Records a main-menu update-definition analytics event for SOAP interfaces, then delegates to the
 * inherited plain update action, which has no refactoring wizard.
 */
package com.eviware.soapui.impl.wsdl.refactoring.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.actions.iface.UpdateInterfaceAction;

public class UpdateSoapInterfaceContextMenuAction extends UpdateInterfaceAction{

    @Override
    public void perform(WsdlInterface iface, Object param) {
        Analytics.trackAction(ReadyApiActions.UPDATE_DEFINITION_MAIN_MENU, "DefinitionType", "SOAP");
        super.perform(iface,param);
    }
}
