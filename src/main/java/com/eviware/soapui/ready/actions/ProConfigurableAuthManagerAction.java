/*
 * Opens the Auth Manager dialog for a Pro project, using the profile and holder names from the
 * ConfigurableAuthManagerAction base and always starting on the Auth Repository tab. It uses a
 * fresh AuthManagerAction bound to the target, so the caption shows that project's active
 * environment. After perform returns, it records an analytics event and releases the temporary
 * action.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;

/**
 * An analogue of the ConfigurableAuthManagerAction but for soapui PRO projects
 */
@ActionConfiguration
public class ProConfigurableAuthManagerAction extends ConfigurableAuthManagerAction<WsdlProjectPro> {

    @Override
    public void perform(WsdlProjectPro target, Object param) {
        AuthManagerAction.AuthManagerActionParams actionParams = new AuthManagerAction.AuthManagerActionParams();
        actionParams.setProfileNameToSelect(getProfileNameToSelect());
        actionParams.setHolderNameToSelect(getHolderNameToSelect());
        actionParams.setTabIdxToOpen(AuthManagerAction.TAB_IDX_AUTH_REPOSITORY);

        AuthManagerAction authManagerAction = new AuthManagerAction(target);
        authManagerAction.perform(target, actionParams);

        Analytics.trackAction(ReadyApiActions.OPEN_AUTH_MANAGER_FROM_ENVIRONMENTS);

        authManagerAction.release();
    }
}
