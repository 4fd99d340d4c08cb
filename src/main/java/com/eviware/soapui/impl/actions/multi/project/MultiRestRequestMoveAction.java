/*
 * Moves the selected REST requests through a MoveRequestDialog. Unlike the clone dialog, this one
 * is built from the gathered list alone, with no frame or title argument. showDialog sets the
 * destination from the invocation parameter and sets the captions. The inner subclass only adds a
 * checkLicense gate before MoveRequestDialog.okClick performs the move.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.rest.actions.request.MoveRequestDialog;

public class MultiRestRequestMoveAction extends MultiRestRequestCopyAction {
    public MultiRestRequestMoveAction() {
        super(MultiRestRequestMoveAction.class.toString(), "Move REST Requests", "Move the selected REST requests");
    }

    @Override
    protected void showDialog(Object param) {
        MoveRequestDialogWithLicense moveDialog = new MoveRequestDialogWithLicense();
        moveDialog.setDestinationObject(param);
        moveDialog.setSourceManagerCaption("A list of requests to be moved");
        moveDialog.setOkActionName("Move");
        moveDialog.setVisible(true);
    }

    protected class MoveRequestDialogWithLicense extends MoveRequestDialog {
        public MoveRequestDialogWithLicense() {
            super(MultiRestRequestMoveAction.this.getSourceRequests());
        }

        @Override
        protected void okClick() {
            if (!MultiRestRequestMoveAction.this.checkLicense()){
                return;
            }
            super.okClick();
        }
    }

}
