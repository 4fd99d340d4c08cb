/*
 * Deletes every REST method gathered by the base action once the user confirms in a list dialog.
 * showDialog builds the inner DeleteDialog at a fixed size and shows it. The dialog's okClick
 * checks the license, removes each method from the resource that owns it, records an analytics
 * event and then hides the dialog.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.actions.method.BaseMethodDialog;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiRestMethodDeleteAction extends MultiRestMethodBaseAction {
    /**
     * Dialog height in pixels; showDialog sets the width to 430.
     */
    private static final int DELETE_DIALOG_HEIGHT = 200;

    public MultiRestMethodDeleteAction() {
        super(MultiRestMethodDeleteAction.class.toString(), "Delete REST Methods", "Delete the selected REST methods");
    }

    @Override
    protected void showDialog(Object param) {
        MultiRestMethodDeleteAction.DeleteDialog deleteDialog = new MultiRestMethodDeleteAction.DeleteDialog();
        deleteDialog.setSize(430, DELETE_DIALOG_HEIGHT);
        deleteDialog.setSourceManagerCaption("A list of methods to be deleted");
        deleteDialog.setOkActionName("Delete");
        deleteDialog.setVisible(true);
    }

    private class DeleteDialog extends BaseMethodDialog {
        DeleteDialog() {
            super(UISupport.getMainFrame(), "Delete REST Methods", MultiRestMethodDeleteAction.this.getSourceMethods());
        }

        /**
         * Returns null because deleting needs no destination.
         */
        protected JPanel buildDestinationPanel() {
            return null;
        }

        protected void okClick() {
            // A false checkLicense result returns before any method is removed and leaves the
            // dialog shown.
            if (!MultiRestMethodDeleteAction.this.checkLicense()) {
                return;
            }
            // Each method is asked for its own resource, so methods selected under different
            // resources are each removed from their own parent.
            for (RestMethod curMethod : sourceMethods) {
                RestResource parentResource = curMethod.getResource();
                parentResource.deleteMethod(curMethod);
            }
            Analytics.trackAction(ReadyApiActions.MULTI_REST_METHOD_DELETE);
            setVisible(false);
        }

        protected String getHelpUrl() {
            return "/projects/organize/rest.html";
        }

        protected String getHelpLinkText() {
            return "Learn about REST APIs";
        }
    }
}
