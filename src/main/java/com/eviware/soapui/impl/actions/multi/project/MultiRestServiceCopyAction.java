/*
 * Offers cloning of the selected REST services through a CopyRestServiceDialog that receives the
 * list gathered by the base action. showDialog uses the invocation parameter as the destination,
 * sets the captions and shows the dialog. The inner dialog adds a checkLicense gate before the
 * inherited clone runs.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.rest.actions.service.CopyRestServiceDialog;
import com.eviware.soapui.support.UISupport;

public class MultiRestServiceCopyAction extends MultiRestServiceBaseAction {

    public MultiRestServiceCopyAction() {
        this(MultiRestServiceCopyAction.class.toString(), "Clone REST Services", "Clone the selected REST services");
    }

    /**
     * Gives subclasses a way to reuse this class under their own id, name and description.
     */
    public MultiRestServiceCopyAction(String id, String name, String description) {
        super(id, name, description);
    }

    @Override
    protected void showDialog(Object param) {
        CopyRestServiceDialogWithLicense copyRestServiceDialog = new CopyRestServiceDialogWithLicense();
        copyRestServiceDialog.setDestinationObject(param);
        copyRestServiceDialog.setSourceManagerCaption("A list of services to be cloned");
        copyRestServiceDialog.setOkActionName("Clone");
        copyRestServiceDialog.setVisible(true);
    }

    protected class CopyRestServiceDialogWithLicense extends CopyRestServiceDialog {
        public CopyRestServiceDialogWithLicense() {
            super(UISupport.getMainFrame(), "Clone REST Services", MultiRestServiceCopyAction.this.getSourceServices());
        }

        @Override
        protected void okClick() {
            // When checkLicense is false, the method returns before super.okClick, so no service
            // is cloned and this code leaves the dialog shown.
            if (!MultiRestServiceCopyAction.this.checkLicense()) {
                return;
            }
            super.okClick();
        }
    }

}
