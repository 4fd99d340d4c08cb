/*
 * Offers cloning of the selected REST requests through a CopyRequestDialog that receives the list
 * gathered by the base action. showDialog uses the invocation parameter as the destination, sets
 * the captions and shows the dialog. The inner dialog adds a checkLicense gate in front of the
 * inherited clone step.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.rest.actions.request.CopyRequestDialog;
import com.eviware.soapui.support.UISupport;

public class MultiRestRequestCopyAction extends MultiRestRequestBaseAction {

    public MultiRestRequestCopyAction() {
        this(MultiRestRequestCopyAction.class.toString(), "Clone REST Requests", "Clone the selected REST requests");
    }

    /**
     * Lets subclasses such as the request move action reuse this class with their own id and
     * labels.
     */
    public MultiRestRequestCopyAction(String id, String name, String description) {
        super(id, name, description);
    }

    @Override
    protected void showDialog(Object param) {
        CopyRequestDialog copyDialog = new CopyRequestDialogWithLicense();
        copyDialog.setDestinationObject(param);
        copyDialog.setSourceManagerCaption("A list of requests to be cloned");
        copyDialog.setOkActionName("Clone");
        copyDialog.setVisible(true);
    }

    protected class CopyRequestDialogWithLicense extends CopyRequestDialog {
        public CopyRequestDialogWithLicense() {
            super(UISupport.getMainFrame(), "Clone REST Requests", MultiRestRequestCopyAction.this.getSourceRequests());
        }

        @Override
        protected void okClick() {
            // When checkLicense is false, the method returns before super.okClick, so no request
            // is cloned.
            if (!MultiRestRequestCopyAction.this.checkLicense()) {
                return;
            }
            super.okClick();
        }
    }

}
