/*
 * Moves the selected REST methods to a single destination resource by cloning each one there under
 * its own name and then deleting the original. The class reuses the clone action's constructor but
 * shows its own dialog. Its okClick checks the license, asks destinationHelper to generate any new
 * resource names, and resolves the target resource. If the target already holds a method matching
 * any source method's getMethod() value, it rejects the whole move.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.actions.method.CopyMethodDialog;
import com.eviware.soapui.impl.rest.actions.resource.multi.MultiRestDestinationPanel;
import com.eviware.soapui.support.UISupport;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;

public class MultiRestMethodMoveAction extends MultiRestMethodCopyAction {
    public MultiRestMethodMoveAction() {
        super(MultiRestMethodMoveAction.class.toString(), "Move REST Methods", "Move the selected REST methods");
    }

    @Override
    protected void showDialog(Object param) {
        CopyMethodDialog moveDialog = new MoveMethodDialog();
        moveDialog.setDestinationObject(param);
        moveDialog.setSourceManagerCaption("A list of methods to be moved");
        moveDialog.setOkActionName("Move");
        moveDialog.setVisible(true);
    }

    private class MoveMethodDialog extends CopyMethodDialog {
        public MoveMethodDialog() {
            super(UISupport.getMainFrame(), "Move REST Methods", MultiRestMethodMoveAction.this.getSourceMethods());
        }

        /**
         * Returns null in place of the settings panel that the clone dialog would otherwise
         * provide.
         */
        protected JPanel buildSettingPanel() {
            return null;
        }

        @Override
        protected void okClick() {
            if (!MultiRestMethodMoveAction.this.checkLicense()) {
                return;
            }
            // The workspace comes from the first source method, so the list must not be empty at
            // this point; with an empty list, get(0) throws IndexOutOfBoundsException.
            WorkspaceImpl workspace = sourceMethods.get(0).getProject().getWorkspace();

            // A false result aborts the move before any resource or method has been changed.
            if (!destinationHelper.generateNewNodeNames(MultiRestDestinationPanel.GENERATE_NAME_LEVEL.REST_RESOURCE_LEVEL,
                    workspace, "Move REST Methods")) {
                return;
            }

            RestResource destinationResource = destinationHelper.getRealTargetResource(workspace);

            // Example: when GET and POST are moved to a resource that already has a GET, the GET
            // method lands in existedMethods, the error is shown, and neither method is moved.
            List<RestMethod> existedMethods = sourceMethods.stream()
                    .filter(restMethod -> destinationResource.containsMethod(restMethod.getMethod().toString()))
                    .collect(Collectors.toList());

            if (!existedMethods.isEmpty()) {
                showDuplicateMethodsErrorMessage(existedMethods);
                return;
            }

            // Each method is cloned before it is deleted, so it already exists in the destination
            // by the time it leaves its original resource.
            for (RestMethod curMethod : sourceMethods) {
                destinationResource.cloneMethod(curMethod, curMethod.getName());
                RestResource parentResource = curMethod.getResource();
                parentResource.deleteMethod(curMethod);
            }
            Analytics.trackAction(ReadyApiActions.MULTI_REST_METHOD_MOVE);
            setVisible(false);
        }

        protected String getHelpUrl() {
            return "/projects/organize/rest.html";
        }
    }
}
