/*
 * Declares the Git submenu for projects. The annotation lists the actions in display order, with
 * separators splitting them into groups: committing and syncing, remote changes and history,
 * tagging, console and disconnect, and repository initialisation. The constructor only supplies
 * the group id and its label.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.plugins.ActionGroup;
import com.eviware.soapui.plugins.ActionMapping;
import com.eviware.soapui.support.action.support.DefaultSoapUIActionGroup;

/**
 * The order here is the order of the menu items; each SEPARATOR entry places a divider between its
 * neighbours.
 */
@ActionGroup(actions = {
        @ActionMapping(actionClass = VcsCommitAction.class),
        @ActionMapping(actionClass = VcsDiscardAction.class),
        @ActionMapping(actionClass = VcsPushAction.class),
        @ActionMapping(actionClass = UpdateProjectFromRemoteVcsRepoAction.class),
        @ActionMapping(actionClass = SwitchBranchAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = ShowRemoteChangesAction.class),
        @ActionMapping(actionClass = ShowProjectVcsHistoryAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = VcsTagAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = LaunchGitConsoleAction.class),
        @ActionMapping(actionClass = VcsDisconnectAction.class),
        @ActionMapping(type = ActionMapping.Type.SEPARATOR),
        @ActionMapping(actionClass = VcsInitRepositoryMenuAction.class)
})
public class GitActionGroup extends DefaultSoapUIActionGroup<WsdlProject> {

    public GitActionGroup() {
        super("GitSubMenuActions", "Git");
    }
}
