/*
 * Turns the display of test properties in the navigator tree on or off, either as a direct action
 * or when a ToggleViewItemMessage named "Test Properties" arrives. Without licence access it shows
 * an info message once for each distinct message and does nothing else. Otherwise it sets the tree
 * model's properties flag, then re-expands the paths and reselects the path captured before the
 * change.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ToggleAction;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.ToggleViewItemMessage;
import com.welvitro.ready.license.LicensedModule;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import net.engio.mbassy.listener.Handler;

public class TogglePropertiesTask extends AbstractAction implements ToggleAction {

    private Navigator navigator;
    private Workspace workspace;
    private ToggleViewItemMessage message;
    /**
     * Static, so it is shared by all instances; it holds the last message for which the licence
     * notice was shown.
     */
    private static ToggleViewItemMessage copyMessage;
    private static final String SOAPUI_VALID_LICENCE_ERROR = "To use this feature, activate your "
            + LicensedModule.SoapUIPro.getModernName() + " license.";

    public TogglePropertiesTask(Navigator navigator, Workspace workspace) {
        this.navigator = navigator;
        this.workspace = workspace;
    }

    @Handler
    public void handleToggleViewItemMessage(ToggleViewItemMessage m) {
        if (m.getName().equals("Test Properties")) {
            // The message is kept, so later direct calls also use its selected state.
            message = m;
            toggle();
        }
    }

    public void toggle() {
        actionPerformed(null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!LicenseCheckUtils.userHasAccessToSoapUING()) {
            // An equal repeated message does not show the notice again, and a direct call with no
            // stored message shows none.
            if (message != null && !message.equals(copyMessage)) {
                UISupport.showInfoMessage(SOAPUI_VALID_LICENCE_ERROR);
                copyMessage = message;
            }
            return;
        }

        JTree tree = navigator.getMainTree();
        Enumeration<TreePath> expanded = tree.getExpandedDescendants(navigator.getTreePath(workspace));
        TreePath selectedPath = tree.getSelectionPath();

        // With a stored message its selected state is applied; otherwise the navigator's current
        // visibility is set again.
        navigator.getTreeModel().setShowProperties(message != null ? message.isSelected() : navigator.areTestPropertiesVisible());

        // The enumeration is null when the workspace path has no expanded descendants.
        while (expanded != null && expanded.hasMoreElements()) {
            tree.expandPath(expanded.nextElement());
        }

        if (selectedPath != null) {
            tree.setSelectionPath(selectedPath);
        }
    }
}
