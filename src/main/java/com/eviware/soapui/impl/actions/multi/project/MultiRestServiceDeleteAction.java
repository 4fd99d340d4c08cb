/*
 * Deletes several selected REST services through a dialog that lists them. showDialog builds the
 * inner dialog from the source services held by the base action. The dialog's okClick checks the
 * license first. It then removes each service from its own project, records an analytics event and
 * hides the dialog.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.actions.service.BaseServiceDialog;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiRestServiceDeleteAction extends MultiRestServiceBaseAction {

    private static final int DELETE_DIALOG_HEIGHT = 200;

    public MultiRestServiceDeleteAction() {
        super(MultiRestMethodDeleteAction.class.toString(), "Delete REST Services", "Delete the selected REST services");
    }

    @Override
    protected void showDialog(Object param) {
        DeleteDialog deleteDialog = new DeleteDialog();
        deleteDialog.setSize(430, DELETE_DIALOG_HEIGHT);
        deleteDialog.setSourceManagerCaption("A list of services to be deleted");
        deleteDialog.setOkActionName("Delete");
        deleteDialog.setVisible(true);
    }

    private class DeleteDialog extends BaseServiceDialog {

        DeleteDialog() {
            super(UISupport.getMainFrame(), "Delete REST Services", MultiRestServiceDeleteAction.this.getSourceServices());
        }

        @Override
        protected JPanel buildDestinationPanel() {
            // Deleting needs no target, so no destination panel is supplied.
            return null;
        }


        @Override
        protected void okClick() {
            // If the license check fails, the dialog stays open and nothing is removed.
            if (!MultiRestServiceDeleteAction.this.checkLicense()) {
                return;
            }
            // Each service is removed from the project it belongs to, so a selection that spans
            // several projects is handled. The cast is needed because removeInterface takes an
            // AbstractInterface.
            for (AbstractRestService service : sourceServices) {
                service.getProject().removeInterface((AbstractInterface<?, ?>) service);
            }

            Analytics.trackAction(ReadyApiActions.MULTI_REST_SERVICE_DELETE);
            setVisible(false);
        }

        @Override
        protected String getHelpUrl() {
            return "/projects/organize/rest.html";
        }

        @Override
        protected String getHelpLinkText() {
            return "Learn about REST APIs";
        }

    }
}
