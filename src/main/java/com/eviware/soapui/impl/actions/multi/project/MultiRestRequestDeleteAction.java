/*
 * Deletes every REST request gathered by the base action after the user confirms in a list dialog.
 * showDialog sizes the inner DeleteDialog and shows it. The dialog's okClick checks the license,
 * removes each request from the REST method that holds it, records an analytics event and then
 * hides the dialog.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.actions.request.BaseRequestDialog;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiRestRequestDeleteAction extends MultiRestRequestBaseAction {
    /**
     * Dialog height in pixels; showDialog sets the width to 430.
     */
    private static final int DELETE_DIALOG_HEIGHT = 200;

    public MultiRestRequestDeleteAction() {
        super(MultiRestRequestDeleteAction.class.toString(), "Delete REST Requests", "Delete the selected REST requests");
    }

    @Override
    protected void showDialog(Object param) {
        MultiRestRequestDeleteAction.DeleteDialog deleteDialog = new MultiRestRequestDeleteAction.DeleteDialog();
        deleteDialog.setSize(430, DELETE_DIALOG_HEIGHT);
        deleteDialog.setSourceManagerCaption("A list of requests to be deleted");
        deleteDialog.setOkActionName("Delete");
        deleteDialog.setVisible(true);
    }

    private class DeleteDialog extends BaseRequestDialog {
        DeleteDialog() {
            super(UISupport.getMainFrame(), "Delete REST Requests", MultiRestRequestDeleteAction.this.getSourceRequests());
        }

        /**
         * Returns null because deleting needs no destination.
         */
        protected JPanel buildDestinationPanel() {
            return null;
        }

        protected void okClick() {
            // A false checkLicense result returns before any request is removed and leaves the
            // dialog shown.
            if (!MultiRestRequestDeleteAction.this.checkLicense()) {
                return;
            }
            // Each request is asked for its own parent method, so requests selected under
            // different methods are each removed from the right one.
            for (RestRequest curRequest : sourceRequests) {
                RestMethod parentMethod = curRequest.getRestMethod();
                parentMethod.removeRequest(curRequest);
            }
            Analytics.trackAction(ReadyApiActions.MULTI_REST_REQUEST_DELETE);
            setVisible(false);
        }

        protected String getHelpUrl() {
            return "/projects/organize/index.html";
        }

        protected String getHelpLinkText() {
            return "Learn about organizing APIs";
        }
    }
}
