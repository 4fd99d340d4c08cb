/*
 * Moves the selected REST services to another project. It reuses the existing move dialog, with a
 * license check placed before its OK handler. The copy action base supplies the source services,
 * and showDialog passes the invocation parameter in as the preselected destination.
 */
package com.eviware.soapui.impl.actions.multi.project;

import com.eviware.soapui.impl.rest.actions.service.MoveRestServiceDialog;

public class MultiRestServiceMoveAction extends MultiRestServiceCopyAction {

    public MultiRestServiceMoveAction() {
        super(MultiRestMethodMoveAction.class.toString(), "Move REST Services", "Move the selected REST services");
    }

    @Override
    protected void showDialog(Object param) {
        MoveRestServiceDialogWithLicense moveDialog = new MoveRestServiceDialogWithLicense();
        moveDialog.setDestinationObject(param);
        moveDialog.setSourceManagerCaption("A list of services to be moved");
        moveDialog.setOkActionName("Move");
        moveDialog.setVisible(true);
    }

    protected class MoveRestServiceDialogWithLicense extends MoveRestServiceDialog {

        public MoveRestServiceDialogWithLicense() {
            super(MultiRestServiceMoveAction.this.getSourceServices());
        }

        @Override
        protected void okClick() {
            // A failed license check returns before the inherited move runs, so the services stay
            // where they are.
            if (!MultiRestServiceMoveAction.this.checkLicense()) {
                return;
            }
            super.okClick();
        }
    }

}
