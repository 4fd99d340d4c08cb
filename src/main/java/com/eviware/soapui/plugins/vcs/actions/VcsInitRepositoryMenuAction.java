/*
 * Menu variant of the init-repository action that sends an analytics event with the action name
 * and then runs the parent's flow unchanged.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsUtils;

public class VcsInitRepositoryMenuAction extends VcsInitRepositoryAction {

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        VcsUtils.sendAnalyticsAction( messages.get( "VcsInitRepositoryAction.Name" ) );

        super.perform(project, param);
    }
}
