/*
 * Menu action that records two analytics events and then opens the project's full commit history.
 * A VCS failure while loading the history is shown to the user rather than propagated.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;

public class ShowProjectVcsHistoryAction extends AbstractVcsAction {
    private static final MessageSupport messages = MessageSupport.getMessages(ShowProjectVcsHistoryAction.class);

    public ShowProjectVcsHistoryAction() {
        super(messages.get("ShowProjectVcsHistoryAction.Name"), messages.get("ShowProjectVcsHistoryAction.Description"));
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        try {
            // Both events are sent before the history is loaded, so they are recorded even if
            // loading fails.
            VcsUtils.sendAnalyticsAction(messages.get("ShowProjectVcsHistoryAction.Name"));
            VcsUtils.sendAnalyticsAction(ReadyApiActions.SHOW_PROJECT_HISTORY, project);
            VcsUtils.showFullCommitHistory(project);
        } catch (VcsIntegrationException e) {
            UISupport.showErrorMessage(e);
        }
    }
}
