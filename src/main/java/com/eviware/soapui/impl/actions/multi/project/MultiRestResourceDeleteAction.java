/*
 * Deletes every REST resource gathered by the base action once the user confirms in a list dialog.
 * showDialog sizes the inner DeleteDialog and shows it. The dialog's okClick checks the license,
 * removes each resource from whatever contains it, records an analytics event and then hides the
 * dialog.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.actions.resource.BaseResourceDialog;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiRestResourceDeleteAction extends MultiRestResourceBaseAction {
    /**
     * Dialog height in pixels; showDialog sets the width to 430.
     */
    private static final int DELETE_DIALOG_HEIGHT = 200;

    public MultiRestResourceDeleteAction() {
        super(MultiRestResourceDeleteAction.class.toString(), "Delete REST Resources", "Delete the selected REST resources");
    }

    @Override
    protected void showDialog(Object param) {
        MultiRestResourceDeleteAction.DeleteDialog deleteDialog = new MultiRestResourceDeleteAction.DeleteDialog();
        deleteDialog.setSize(430, DELETE_DIALOG_HEIGHT);
        deleteDialog.setSourceManagerCaption("A list of resources to be deleted");
        deleteDialog.setOkActionName("Delete");
        deleteDialog.setVisible(true);
    }


    private class DeleteDialog extends BaseResourceDialog {
        DeleteDialog() {
            super(UISupport.getMainFrame(), "Delete REST Resources", MultiRestResourceDeleteAction.this.getSourceResources());
        }

        /**
         * Returns null because deleting needs no destination.
         */
        protected JPanel buildDestinationPanel() {
            return null;
        }

        protected void okClick() {
            // A false checkLicense result returns before any resource is removed and leaves the
            // dialog shown.
            if (!MultiRestResourceDeleteAction.this.checkLicense()) {
                return;
            }
            for (RestResource curResource : sourceResources) {
                RestResource parentResource = curResource.getParentResource();
                // A nested resource is removed from its parent resource, while a top-level
                // resource has no parent and is removed from its service instead.
                if (parentResource != null) {
                    parentResource.deleteResource(curResource);
                } else {
                    curResource.getService().deleteResource(curResource);
                }
            }
            Analytics.trackAction(ReadyApiActions.MULTI_REST_RESOURCE_DELETE);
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
