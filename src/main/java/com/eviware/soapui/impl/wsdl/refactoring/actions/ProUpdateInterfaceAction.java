/*
 * Handles the refactor-definition action for a WSDL interface. It records an analytics event when
 * called with a null parameter and refuses to start while depending tests are running. It then
 * either opens the multi-page refactoring wizard, when a valid license for the module is present,
 * or shows a notice and falls back to the inherited plain update behaviour.
 */
package com.eviware.soapui.impl.wsdl.refactoring.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.actions.iface.RemoveInterfaceAction;
import com.eviware.soapui.impl.wsdl.actions.iface.UpdateInterfaceAction;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;

@ActionConfiguration(targetType = WsdlInterface.class)
public class ProUpdateInterfaceAction extends UpdateInterfaceAction {

    public static final String SOAPUI_ACTION_ID = "RefactorInterfaceAction";

    public ProUpdateInterfaceAction() {
        super("Refactor Definition", "Reloads the definition for this interface and its operations and refactors messages");
    }

    @Override
    public void perform(WsdlInterface iface, Object param) {

        // Only a null parameter is counted as the navigator entry point; the context-menu subclass
        // records its own event before delegating here.
        if (param == null) {
            Analytics.trackAction(ReadyApiActions.REFACTOR_DEFINITION_NAVIGATOR, "DefinitionType", "SOAP");
        }

        // Checked before any dialog opens, so a running test never sees its interface change
        // underneath it.
        if (RemoveInterfaceAction.hasRunningDependingTests(iface)) {
            UISupport.showErrorMessage("Cannot update Interface due to running depending tests");
            return;
        }

        if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            // beforeSave is invoked before the wizard is constructed, so whatever it prepares is
            // in place when the wizard reads the interface's current context.
            iface.beforeSave();
            UpdateInterfaceWizard wizard = new UpdateInterfaceWizard(iface);
            wizard.showDialog();
        } else {
            // Without the license the user still gets a definition update, only without the
            // message and XPath refactoring steps.
            UISupport.showInfoMessage("WSDL Refactoring not available in Courtesy Mode, falling back to SoapUI behavior!");
            super.perform(iface, param);
        }
    }
}
